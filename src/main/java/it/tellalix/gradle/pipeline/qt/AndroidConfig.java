/*
 * Holds four public, mutable strings: the id, manifest, keystore and alias settings.
 */
package it.tellalix.gradle.pipeline.qt;

public abstract class AndroidConfig {

    public String id;

    public String manifest;
    public String keystore;
    public String alias;
}
