package com.example.hindistory;

/**
 * Addresses on the story server (stubs/server stands in for it on this machine).
 */
public class URLs {
	public static String category_screen = "http://localhost:8080/category_screen";
	public static String mainactivity1 = "http://localhost:8080/mainactivity1";
	public static String mainactivity2 = "http://localhost:8080/mainactivity2";
	/**
	 * The picture folder is hidden behind AESHelper.decrypt. It holds no path here, so no story
	 * picture loads.
	 */
	public static String image_folder_path = "";
}
