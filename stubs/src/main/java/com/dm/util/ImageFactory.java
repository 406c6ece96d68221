// Stands in for the DM library's icon loader.
package com.dm.util;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads icons from "images/" on the class path; a missing one gives a blank 16x16 icon.
 */
public class ImageFactory {

	public static ImageIcon getIcon(String name) {
		String path = name.startsWith("images/") ? name : "images/" + name;
		URL url = ImageFactory.class.getClassLoader().getResource(path);
		if (url != null) {
			return new ImageIcon(url);
		}
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
