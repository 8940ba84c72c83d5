import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the game (Minecraft Beta 1.7.3 / ModLoader), not the game: blocks (id and
 * metadata) kept by position, and the stacks dropped in the world. There is no sound system or
 * renderer, so sounds and particles do nothing.
 */
public class World
{
	public Random rand = new Random();
	public List<ItemStack> droppedStacks = new ArrayList<ItemStack>();
	private final Map<String, int[]> blocks = new HashMap<String, int[]>();

	private static String position(int x, int y, int z)
	{
		return x + "," + y + "," + z;
	}

	/** Returns { id, metadata } at the position; air is { 0, 0 }. */
	private int[] blockAt(int x, int y, int z)
	{
		int[] block = blocks.get(position(x, y, z));
		return block == null ? new int[2] : block;
	}

	public int getBlockId(int x, int y, int z)
	{
		return blockAt(x, y, z)[0];
	}

	public int getBlockMetadata(int x, int y, int z)
	{
		return blockAt(x, y, z)[1];
	}

	/**
	 * Sets the block with metadata 0; returns whether the cell changed.
	 */
	public boolean setBlockId(int x, int y, int z, int id)
	{
		int[] old = blockAt(x, y, z);
		blocks.put(position(x, y, z), new int[] { id, 0 });
		return old[0] != id || old[1] != 0;
	}

	public boolean setBlock(int x, int y, int z, int id)
	{
		return setBlockId(x, y, z, id);
	}

	public boolean setBlockWithNotify(int x, int y, int z, int id)
	{
		return setBlockId(x, y, z, id);
	}

	public void setBlockMetadata(int x, int y, int z, int meta)
	{
		blocks.put(position(x, y, z), new int[] { getBlockId(x, y, z), meta });
	}

	/**
	 * Air, liquids, saplings and plants, torches, fire, redstone wire and snow layers are not solid.
	 */
	public boolean isBlockSolid(int x, int y, int z)
	{
		switch (getBlockId(x, y, z))
		{
			case 0: case 8: case 9: case 10: case 11: case 6: case 31: case 32: case 37: case 38: case 39: case 40: case 59:
			case 50: case 75: case 76: case 51: case 55: case 78:
				return false;
			default:
				return true;
		}
	}

	public void playSoundEffect(double x, double y, double z, String sound, float volume, float pitch)
	{
	}

	public void spawnParticle(String name, double x, double y, double z, double motionX, double motionY, double motionZ)
	{
	}
}
