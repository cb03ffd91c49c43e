/*
 * Holds one product's settings in public fields and turns them into a map keyed by PRODUCT_ names.
 */
package it.tellalix.gradle.config;

import java.util.HashMap;
import java.util.Map;

public abstract class ProductConfig
{
    public String name;
    public String path;
    public String icon;
    public String logo;
    public String splash;
    public String bgcolor;
    public String host;
    public String model;
    public boolean offline;
    public String iOSId;
    public String androidId;

    /**
     * Final, so every subclass yields the same keys; a null field is stored as a null value, and
     * path gets no key.
     */
    public final Map<String, String> toMap()
    {
	Map<String, String> map = new HashMap<>();
	map.put("PRODUCT_NAME", name);
	map.put("PRODUCT_ICON", icon);
	map.put("PRODUCT_LOGO", logo);
	map.put("PRODUCT_SPLASH", splash);
	map.put("PRODUCT_BGCOLOR", bgcolor);
	map.put("PRODUCT_HOST", host);
	map.put("PRODUCT_MODEL", model);
	// The boolean becomes a string, so offline=true gives PRODUCT_OFFLINE "1".
	map.put("PRODUCT_OFFLINE", offline ? "1" : "0");
	map.put("PRODUCT_ANDROID", androidId);
	map.put("PRODUCT_IOS", iOSId);

	return map;
    }
}
