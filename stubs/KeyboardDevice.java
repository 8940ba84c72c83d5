import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.lwjgl.input.Keyboard;

/**
 * Stand-in for the keyboard device of the game (Minecraft Beta 1.7.3 / ModLoader), not the game.
 * In the game the window owns the keyboard and LWJGL reads the keys held; here there is no window,
 * so this sets LWJGL Keyboard's created flag and key-down buffer, and Keyboard.isKeyDown answers
 * as when a player holds the given keys.
 */
public class KeyboardDevice
{
	/**
	 * Holds the given keys (LWJGL key indexes) and releases all others.
	 */
	public static void hold(int... keys)
	{
		try
		{
			Field created = Keyboard.class.getDeclaredField("created");
			created.setAccessible(true);
			created.setBoolean(null, true);
			Field keyDownBuffer = Keyboard.class.getDeclaredField("keyDownBuffer");
			keyDownBuffer.setAccessible(true);
			ByteBuffer down = (ByteBuffer) keyDownBuffer.get(null);
			for (int key = 0; key < down.capacity(); ++key)
				down.put(key, (byte) 0);
			for (int key : keys)
				down.put(key, (byte) 1);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("LWJGL's Keyboard can't be set.", e);
		}
	}
}
