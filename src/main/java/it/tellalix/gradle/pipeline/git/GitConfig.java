/*
 * Git settings: repository location, remote, credentials and branch, as public mutable fields.
 */
package it.tellalix.gradle.pipeline.git;

public abstract class GitConfig {
	public String location;
	public String remote;
	public String username;
	public String password;
	public String branch;
}
