/*
 * Holds one advertised app as Gson parses it from JSON: the keys package, image_link and
 * background fill packageName, imageLink and backgroundLink, while name and description match
 * their field names.
 */
package org.zalnerix.gameaelhadith.custom;

import com.google.gson.annotations.SerializedName;

public class CompanyApp {

	public String name;

	public String description;

	@SerializedName("package")
	public String packageName;

	@SerializedName("image_link")
	public String imageLink;

	@SerializedName("background")
	public String backgroundLink;

	public CompanyApp(String name, String description, String packageName,
			String imageLink, String backgroundLink) {
		this.name = name;
		this.description = description;
		this.packageName = packageName;
		this.imageLink = imageLink;
		this.backgroundLink = backgroundLink;
	}

}
