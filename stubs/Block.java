import java.util.Random;

/**
 * Stand-in for the game (Minecraft Beta 1.7.3 / ModLoader), not the game: a block kind. Every id
 * of the game, 1 to 96, has a plain block, so any block in the world has a Block.
 */
public class Block
{
	public static final Block[] blocksList = new Block[256];
	static
	{
		for (int id = 1; id <= 96; ++id)
			new Block(id);
	}
	public static final Block planks = blocksList[5];
	public static final Block waterStill = blocksList[9];
	public static final Block blockGold = blocksList[41];
	public static final Block blockSteel = blocksList[42];
	public static final Block obsidian = blocksList[49];
	public static final Block blockDiamond = blocksList[57];
	/** A torch stands only on or beside a solid block. */
	public static final Block torchWood = new Block(50)
	{
		public boolean canPlaceBlockAt(World world, int x, int y, int z)
		{
			return super.canPlaceBlockAt(world, x, y, z) && (world.isBlockSolid(x, y - 1, z) ||
				world.isBlockSolid(x - 1, y, z) || world.isBlockSolid(x + 1, y, z) || world.isBlockSolid(x, y, z - 1) || world.isBlockSolid(x, y, z + 1));
		}
	};

	public final int blockID;
	public StepSound stepSound = new StepSound("stone", 1.0F, 1.0F);

	public Block(int id)
	{
		blockID = id;
		blocksList[id] = this;
	}

	public int idDropped(int meta, Random random)
	{
		return blockID;
	}

	public boolean canPlaceBlockAt(World world, int x, int y, int z)
	{
		return world.getBlockId(x, y, z) == 0;
	}

	/**
	 * Leaves the dropped stack in the world.
	 */
	public void dropBlockAsItem(World world, int x, int y, int z, int meta)
	{
		world.droppedStacks.add(new ItemStack(idDropped(meta, world.rand), 1, meta));
	}

	public void harvestBlock(World world, EntityPlayer entityplayer, int x, int y, int z, int meta)
	{
		dropBlockAsItem(world, x, y, z, meta);
	}
}
