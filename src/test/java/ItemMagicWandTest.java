/*
 * Drives the wands through Item.onItemUse as a player would, with two right-clicks per action and
 * LWJGL key state set by KeyboardDevice. It then reads the world, the player's slots, the chat
 * lines and the wand damage. The helpers share one world and one player: fill and count walk
 * inclusive boxes, use makes the two clicks, and useOnRow and buildBox rebuild the world before
 * acting. The first click needs no key held and the second needs the action keys, so use releases
 * every key before the first click.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/**
 * The wands' jobs, as a player does them: the mod's own wands, keys held on the keyboard, and
 * right-clicks on a world's blocks. Each completed action wears the wand by one; refused actions,
 * and ones that change nothing, do not.
 */
public class ItemMagicWandTest
{
	private static final mod_MagicWands mod = new mod_MagicWands();
	private static final int X = Keyboard.KEY_X, C = Keyboard.KEY_C, V = Keyboard.KEY_V;
	private static final Item build = mod_MagicWands.BuildingWandItem, rbuild = mod_MagicWands.ReinforcedBuildingWandItem;
	/**
	 * Not final because useOnRow and buildBox swap in a new World, so each run starts with no
	 * blocks and an empty droppedStacks list.
	 */
	private World world = new World();
	private final EntityPlayer player = new EntityPlayer();
	/**
	 * Aliases the player's inventory array, so tests put stacks straight into the slots the wand
	 * draws from.
	 */
	private final ItemStack[] slots = player.inventory.mainInventory;

	/** Right-clicks the first corner holding no key, then the second corner holding the keys. */
	private ItemStack use(Item wand, int x0, int y0, int z0, int x1, int y1, int z1, int... keys)
	{
		ItemStack stack = new ItemStack(wand);
		KeyboardDevice.hold();
		// Both clicks return true even when the wand refuses in chat; the limit and matching tests
		// rely on this.
		assertTrue(wand.onItemUse(stack, player, world, x0, y0, z0, 1));
		KeyboardDevice.hold(keys);
		assertTrue(wand.onItemUse(stack, player, world, x1, y1, z1, 1));
		// Returned so callers can read the damage: 1 means the action completed and 0 that it was
		// refused.
		return stack;
	}

	private void fill(int id, int meta, int x0, int y0, int z0, int x1, int y1, int z1)
	{
		for (int x = x0; x <= x1; ++x)
		for (int y = y0; y <= y1; ++y)
		for (int z = z0; z <= z1; ++z)
		{
			// setBlockId resets metadata to 0, so the metadata must be written after it.
			world.setBlockId(x, y, z, id);
			world.setBlockMetadata(x, y, z, meta);
		}
	}

	private int count(int id, int x0, int y0, int z0, int x1, int y1, int z1)
	{
		int count = 0;
		for (int x = x0; x <= x1; ++x)
		for (int y = y0; y <= y1; ++y)
		for (int z = z0; z <= z1; ++z)
			if (world.getBlockId(x, y, z) == id)
				++count;
		return count;
	}

	/** Lays the ids in a row along x, uses the wand from its first to its last block, and returns the row. */
	private String useOnRow(Item wand, int[] ids, int... keys)
	{
		world = new World();
		for (int x = 0; x < ids.length; ++x)
			world.setBlockId(x, 0, 0, ids[x]);
		// The wand is a fresh stack, so a damage of exactly 1 shows each row run completed one
		// action.
		assertEquals(1, use(wand, 0, 0, 0, ids.length - 1, 0, 0, keys).getItemDamage());
		for (int x = 0; x < ids.length; ++x)
			ids[x] = world.getBlockId(x, 0, 0);
		return Arrays.toString(ids);
	}

	@Test
	public void firstClickSelectsACornerAndAKeyWithoutOneIsRefused()
	{
		fill(1, 0, 0, 0, 0, 0, 0, 0);
		fill(1, 0, 2, 0, 0, 2, 0, 0);
		slots[0] = new ItemStack(1, 64, 0);
		ItemStack stack = new ItemStack(build);
		KeyboardDevice.hold();
		assertTrue(build.onItemUse(stack, player, world, 0, 0, 0, 1));
		// After the first click the gap at (1,0,0) is still air and the wand is not worn.
		assertEquals(0, world.getBlockId(1, 0, 0));
		assertEquals(0, stack.getItemDamage());
		KeyboardDevice.hold(X);
		build.onItemUse(stack, player, world, 2, 0, 0, 1);
		assertEquals(1, world.getBlockId(1, 0, 0));
		// A completed action needs a new first corner.
		build.onItemUse(stack, player, world, 2, 0, 0, 1);
		assertEquals(Arrays.asList("You didn't select the starting block!"), player.chatMessages);
		assertEquals(1, stack.getItemDamage());
		// Only the one gap block was paid for, 64 - 1 = 63, since both corners were already stone.
		assertEquals(63, slots[0].stackSize);
	}

	/** Builds with stone corners on a 3x3x3 box; returns the stone in it. */
	private int buildBox(int... keys)
	{
		world = new World();
		fill(1, 0, 0, 0, 0, 0, 0, 0);
		fill(1, 0, 2, 2, 2, 2, 2, 2);
		slots[0] = new ItemStack(1, 64, 0);
		assertEquals(1, use(build, 0, 0, 0, 2, 2, 2, keys).getItemDamage());
		int stone = count(1, 0, 0, 0, 2, 2, 2);
		// Stone used is the stone in the box minus the two corners already there; with X, 27 - 2 =
		// 25 are taken, leaving 39.
		assertEquals(64 - (stone - 2), slots[0].stackSize);
		return stone;
	}

	@Test
	public void buildingWandFillsHollowsAndFramesTheBox()
	{
		assertEquals(27, buildBox(X));
		// C leaves only the centre (1,1,1) empty: 27 - 1 = 26.
		assertEquals(26, buildBox(C));
		assertEquals(0, world.getBlockId(1, 1, 1));
		// V keeps the 8 corners and 12 edge middles of the cube, 20 blocks, so face centres such
		// as (1,1,0) stay air.
		assertEquals(20, buildBox(V));
		assertEquals(0, world.getBlockId(1, 1, 0));
	}

	@Test
	public void torchGridPlacesTorchesEveryFiveBlocksWhereOneCanStand()
	{
		fill(1, 0, 0, 0, 0, 10, 0, 10);
		fill(50, 0, 0, 1, 0, 0, 1, 0);
		fill(50, 0, 10, 2, 10, 10, 2, 10);
		slots[0] = new ItemStack(50, 64, 0);
		// The torch corners (0,1,0) and (10,2,10) span an 11x11x2 box over the stone floor, with X
		// and V held together.
		use(build, 0, 1, 0, 10, 2, 10, X, V);
		// Nine torches on the lower layer, a 3 by 3 set that takes in the corner already there.
		// The upper layer keeps only its corner, because a torch below it is not solid. 64 - 56 =
		// 8 torches are taken.
		assertEquals(9, count(50, 0, 1, 0, 10, 1, 10));
		assertEquals(50, world.getBlockId(5, 1, 10));
		assertEquals(1, count(50, 0, 2, 0, 10, 2, 10));
		assertEquals(56, slots[0].stackSize);
	}

	@Test
	public void buildingTakesMatchingBlocksLastSlotFirstAndRefusesTooFew()
	{
		fill(35, 4, 0, 0, 0, 0, 0, 0);
		fill(35, 4, 4, 0, 0, 4, 0, 0);
		slots[0] = new ItemStack(35, 2, 4);
		slots[1] = new ItemStack(35, 64, 0);
		// Three gap blocks are needed, but only slot 0 matches the corners' metadata 4, with two
		// items; slot 1's metadata 0 stack does not count.
		assertEquals(0, use(build, 0, 0, 0, 4, 0, 0, X).getItemDamage());
		assertEquals(Arrays.asList("You don't have enough items (needed 3, you have only 2)."), player.chatMessages);
		assertEquals(0, count(35, 1, 0, 0, 3, 0, 0));
		assertEquals(2, slots[0].stackSize);

		slots[35] = new ItemStack(35, 2, 4);
		// With two more in slot 35 there are four, enough for three. Slot 35 is drained first,
		// down to null, then slot 0 gives one and keeps 1, and slot 1 stays at 64.
		assertEquals(1, use(build, 0, 0, 0, 4, 0, 0, X).getItemDamage());
		assertEquals(5, count(35, 0, 0, 0, 4, 0, 0));
		assertEquals(4, world.getBlockMetadata(2, 0, 0));
		assertNull(slots[35]);
		assertEquals(1, slots[0].stackSize);
		assertEquals(64, slots[1].stackSize);
	}

	@Test
	public void cornersMustMatchAndBoxesHaveLimits()
	{
		fill(1, 0, 0, 0, 0, 0, 0, 0);
		fill(3, 0, 1, 0, 0, 1, 0, 0);
		fill(35, 1, 2, 0, 0, 2, 0, 0);
		fill(35, 2, 3, 0, 0, 3, 0, 0);
		fill(1, 0, 32, 0, 0, 32, 0, 0);
		fill(1, 0, 128, 0, 0, 128, 0, 0);
		fill(1, 0, 64, 0, 0, 64, 0, 0);
		Item rbreak = mod_MagicWands.ReinforcedBreakingWandItem;
		// In order: stone against dirt, wool of metadata 1 against 2, then spans of 33, 129, 33
		// and 65 blocks counting both ends, each one over its wand's limit.
		ItemStack[] stacks = { use(build, 0, 0, 0, 1, 0, 0, X), use(build, 2, 0, 0, 3, 0, 0, X),
			use(build, 0, 0, 0, 32, 0, 0, X), use(rbuild, 0, 0, 0, 128, 0, 0, X),
			use(mod_MagicWands.BreakingWandItem, 0, 0, 0, 32, 0, 0, X), use(rbreak, 0, 0, 0, 64, 0, 0, X) };
		assertEquals(Arrays.asList("You can't do this! Corner blocks must be the same.", "You can't do this! Corner blocks must be EXACTLY the same.",
			"That's too far. Limit is 32 blocks.", "That's too far. Limit is 128 blocks.",
			"That's too far. Limit is 32 blocks.", "That's too far. Limit is 64 blocks."), player.chatMessages);
		for (ItemStack stack : stacks)
			assertEquals(0, stack.getItemDamage());
		// The reinforced breaking wand's refusal leaves the far corner standing.
		assertEquals(1, world.getBlockId(64, 0, 0));
	}

	@Test
	public void reinforcedBuildingWandFillsAirWithWaterForTwoBuckets()
	{
		fill(1, 0, 0, 0, 0, 0, 0, 0);
		fill(3, 0, 2, 2, 0, 2, 2, 0);
		slots[0] = new ItemStack(326, 1, 0);
		// The corners are stone and dirt, yet with X and C held the refusals concern water: first
		// having one bucket, then using the plain wand.
		use(rbuild, 0, 0, 0, 2, 2, 0, X, C);
		use(build, 0, 0, 0, 2, 2, 0, X, C);
		assertEquals(Arrays.asList("You need TWO buckets of water.", "Nice try, but only the REINFORCED building wand can place water."), player.chatMessages);
		assertEquals(0, count(9, 0, 0, 0, 2, 2, 0));

		slots[9] = new ItemStack(326, 1, 0);
		// The 3x3 square at z = 0 has 9 cells; the 7 that are not corners fill with id 9, and both
		// buckets are spent.
		assertEquals(1, use(rbuild, 0, 0, 0, 2, 2, 0, X, C).getItemDamage());
		assertEquals(7, count(9, 0, 0, 0, 2, 2, 0));
		assertNull(slots[0]);
		assertNull(slots[9]);
	}

	@Test
	public void breakingWandSparesItsProtectedBlocksAndDropsTheRest()
	{
		Item wand = mod_MagicWands.BreakingWandItem;
		int[] row = { 1, 7, 49, 54, 18, 3, 56, 9, 1 };
		// X clears ids 1, 18, 3 and 9 and keeps 7, 49, 54 and 56; the five cleared blocks give
		// five drops.
		assertEquals("[0, 7, 49, 54, 0, 0, 56, 0, 0]", useOnRow(wand, row.clone(), X));
		assertEquals(5, world.droppedStacks.size());
		assertEquals("[0, 7, 49, 54, 0, 0, 0, 0, 0]", useOnRow(wand, row.clone(), C));
		// V clears only 18 and 9, keeping the stone corners, the dirt and the rest.
		assertEquals("[1, 7, 49, 54, 0, 3, 56, 0, 1]", useOnRow(wand, row.clone(), V));
	}

	@Test
	public void miningWandDigsByKeyUpToAWeightedLimit()
	{
		Item wand = mod_MagicWands.MiningWandItem;
		// X digs 1, 54, 73 and 3, five blocks with five drops, and spares 7 and 49.
		assertEquals("[0, 7, 49, 0, 0, 0, 0]", useOnRow(wand, new int[] { 1, 7, 49, 54, 73, 3, 1 }, X));
		assertEquals(5, world.droppedStacks.size());
		// C digs 3, 12, 13 and 2 and keeps 1 and 17; V below digs only 17.
		assertEquals("[0, 1, 0, 0, 17, 0, 0]", useOnRow(wand, new int[] { 3, 1, 12, 13, 17, 2, 3 }, C));
		assertEquals("[0, 1, 0, 3, 0]", useOnRow(wand, new int[] { 17, 1, 17, 3, 17 }, V));

		// 128 redstone ore and 128 lapis ore weigh 1024.
		fill(73, 0, 0, 0, 0, 15, 0, 7);
		fill(21, 0, 0, 0, 8, 15, 0, 15);
		// A weight equal to the limit is refused, with no wear.
		assertEquals(0, use(wand, 0, 0, 0, 15, 0, 15, X).getItemDamage());
		assertEquals(Arrays.asList("Too many blocks to dig (1024, limit = 1024)."), player.chatMessages);
		// The same 16x16 square in stone is dug completely.
		fill(1, 0, 0, 0, 0, 15, 0, 15);
		use(wand, 0, 0, 0, 15, 0, 15, X);
		assertEquals(0, count(1, 0, 0, 0, 15, 0, 15));
	}

	@Test
	public void onlyTheReinforcedMiningWandDigsOneObsidianBlock()
	{
		fill(49, 0, 0, 0, 0, 0, 0, 0);
		// Both clicks on one block make a single-block box, which the plain mining wand refuses
		// without wear.
		assertEquals(0, use(mod_MagicWands.MiningWandItem, 0, 0, 0, 0, 0, 0, X).getItemDamage());
		assertEquals(49, world.getBlockId(0, 0, 0));
		assertEquals(1, use(mod_MagicWands.ReinforcedMiningWandItem, 0, 0, 0, 0, 0, 0, X).getItemDamage());
		assertEquals(0, world.getBlockId(0, 0, 0));
		assertEquals(1, world.droppedStacks.size());
	}
}
