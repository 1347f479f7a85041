package com.example.hindistory.database;

/**
 * Stand-in for the decoder behind which the code hides its picture folder (URLs.image_folder_path).
 * By the project's rule nothing hidden is decoded: decrypt always throws, so convertURL returns
 * null and no story picture loads.
 */
public class AESHelper {
	public static String decrypt(String key, String text) throws Exception {
		throw new Exception("The picture folder stays hidden: nothing is decoded.");
	}
}
