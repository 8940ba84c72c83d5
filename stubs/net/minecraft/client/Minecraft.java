package net.minecraft.client;

import java.io.File;

/**
 * Stand-in for the game (Minecraft Beta 1.7.3 / ModLoader), not the game: only the game folder.
 */
public class Minecraft
{
	/**
	 * The game folder, from the system property minecraft.dir (default .minecraft in the user's
	 * home), created when missing.
	 */
	public static File getMinecraftDir()
	{
		File dir = new File(System.getProperty("minecraft.dir", new File(System.getProperty("user.home"), ".minecraft").getPath()));
		dir.mkdirs();
		return dir;
	}
}
