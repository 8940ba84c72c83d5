import org.lwjgl.input.Keyboard;

/**
 * Example start: plays the mod loader's and a player's part. It creates the mod, then builds with
 * the building wand on a small stone floor.
 */
public class MagicWandsExample
{
	public static void main(String[] args)
	{
		// The game folder, where magicwands.properties is read and written.
		System.setProperty("minecraft.dir", System.getProperty("minecraft.dir", "target/minecraft"));
		mod_MagicWands mod = new mod_MagicWands();
		System.out.println("mod_MagicWands for " + mod.Version() + " added:");
		Item[] wands = { mod_MagicWands.BuildingWandItem, mod_MagicWands.BreakingWandItem, mod_MagicWands.MiningWandItem,
			mod_MagicWands.ReinforcedBuildingWandItem, mod_MagicWands.ReinforcedBreakingWandItem, mod_MagicWands.ReinforcedMiningWandItem };
		for (Item wand : wands)
			System.out.println("  " + ModLoader.names.get(wand));

		// A 5x5 stone floor with a stone pillar two blocks high on its far corner.
		World world = new World();
		for (int x = 0; x < 5; ++x)
		for (int z = 0; z < 5; ++z)
			world.setBlockId(x, 0, z, 1);
		world.setBlockId(4, 1, 4, 1);
		world.setBlockId(4, 2, 4, 1);
		EntityPlayer player = new EntityPlayer();
		player.inventory.mainInventory[0] = new ItemStack(1, 64, 0);
		ItemStack wand = new ItemStack(mod_MagicWands.BuildingWandItem);
		int stoneBefore = countStone(world);

		KeyboardDevice.hold();
		mod_MagicWands.BuildingWandItem.onItemUse(wand, player, world, 0, 0, 0, 1);
		KeyboardDevice.hold(Keyboard.KEY_X);
		mod_MagicWands.BuildingWandItem.onItemUse(wand, player, world, 4, 2, 4, 1);

		System.out.println("Building wand, first corner (0,0,0), then X on (4,2,4):");
		System.out.println("  blocks placed: " + (countStone(world) - stoneBefore));
		System.out.println("  chat lines: " + player.chatMessages);
		ItemStack stone = player.inventory.getStackInSlot(0);
		System.out.println("  stone left: " + (stone == null ? 0 : stone.stackSize));
		System.out.println("  wand damage: " + wand.getItemDamage());
	}

	private static int countStone(World world)
	{
		int count = 0;
		for (int x = 0; x < 5; ++x)
		for (int y = 0; y < 3; ++y)
		for (int z = 0; z < 5; ++z)
			if (world.getBlockId(x, y, z) == 1)
				++count;
		return count;
	}
}
