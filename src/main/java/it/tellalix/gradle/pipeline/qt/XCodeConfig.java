/*
 * Holds four public, mutable strings: the id, type, team and export settings.
 */
package it.tellalix.gradle.pipeline.qt;

public abstract class XCodeConfig {

    public String id;
    public String type;
    public String team;
    public String export;
}
