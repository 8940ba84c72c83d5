import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Keyboard;

/**
 * Loading the mod as the mod loader does, and its settings file.
 */
public class MagicWandsTest
{
	private static final mod_MagicWands mod = new mod_MagicWands();
	@Rule
	public TemporaryFolder gameDir = new TemporaryFolder(new File("target"));
	private String defaultDir;

	@Before
	public void useFreshGameFolder()
	{
		// setProperty returns the value it replaces, kept so that restoreGameFolder can put it
		// back.
		defaultDir = System.setProperty("minecraft.dir", gameDir.getRoot().getPath());
	}

	@After
	public void restoreGameFolder()
	{
		System.setProperty("minecraft.dir", defaultDir);
	}

	@Test
	public void loadingAddsNamesRecipesAndIcons()
	{
		assertEquals("Beta 1.7.3", mod.Version());
		// Six names, one per wand.
		assertEquals(6, ModLoader.names.size());
		assertEquals("Reinforced Mining Magic Wand", ModLoader.names.get(mod_MagicWands.ReinforcedMiningWandItem));
		int p = Block.planks.blockID, g = Item.ingotGold.itemID, o = Block.obsidian.blockID, d = Block.blockDiamond.blockID;
		// The grid is read row by row, so each row p g p puts gold down the middle column with
		// planks on both sides, which crafts the building wand.
		assertEquals(mod_MagicWands.BuildingWandItem.itemID, ModLoader.findMatchingRecipe(new int[] { p, g, p, p, g, p, p, g, p }).itemID);
		assertEquals(mod_MagicWands.ReinforcedMiningWandItem.itemID, ModLoader.findMatchingRecipe(new int[] { o, d, o, o, d, o, o, d, o }).itemID);
		// Obsidian with gold matches no registered recipe.
		assertNull(ModLoader.findMatchingRecipe(new int[] { o, g, o, o, g, o, o, g, o }));
		Item[] wands = { mod_MagicWands.BuildingWandItem, mod_MagicWands.BreakingWandItem, mod_MagicWands.MiningWandItem,
			mod_MagicWands.ReinforcedBuildingWandItem, mod_MagicWands.ReinforcedBreakingWandItem, mod_MagicWands.ReinforcedMiningWandItem };
		String[] images = { "wandbuild", "wandbreak", "wandmine", "rwandbuild", "rwandbreak", "rwandmine" };
		for (int i = 0; i < wands.length; ++i)
			assertEquals("/misc/" + images[i] + ".png", ModLoader.overrides.get("/gui/items.png").get(wands[i].iconIndex));
	}

	@Test
	public void settingsFileIsWrittenWithDefaultsAndLowIdsAreReplaced() throws IOException
	{
		// With no file yet, the ids are the six defaults, and the file is written with them and
		// the keys X, C and V.
		assertArrayEquals(new int[] { 9301, 9302, 9303, 9304, 9305, 9306 }, mod_MagicWands.getIDs());
		Properties settings = load();
		assertEquals("9306", settings.getProperty("ID_rmine"));
		assertEquals("X", settings.getProperty("KEY_Full"));
		assertEquals("C", settings.getProperty("KEY_Empty"));
		assertEquals("V", settings.getProperty("KEY_Frame"));

		settings.setProperty("ID_build", "100");
		settings.setProperty("ID_break", "9400");
		store(settings);
		// An id of 100 is replaced by the default 9301 and written back to the file, while 9400 is
		// kept.
		assertArrayEquals(new int[] { 9301, 9400, 9303, 9304, 9305, 9306 }, mod_MagicWands.getIDs());
		assertEquals("9301", load().getProperty("ID_build"));
	}

	@Test
	public void aNewWandActsOnTheKeyInTheFile() throws IOException
	{
		storeKeys("LSHIFT");
		try
		{
			Item wand = new ItemMagicWand(9400, "BuildingWand", false);
			World world = new World();
			world.setBlockId(0, 0, 0, 1);
			world.setBlockId(2, 0, 0, 1);
			EntityPlayer player = new EntityPlayer();
			player.inventory.mainInventory[0] = new ItemStack(1, 64, 0);
			ItemStack stack = new ItemStack(wand);
			// X is no action key now, so it selects the first corner.
			KeyboardDevice.hold(Keyboard.KEY_X);
			wand.onItemUse(stack, player, world, 0, 0, 0, 1);
			// Holding LSHIFT, now the Full key, fills the gap at (1,0,0) with no chat lines.
			KeyboardDevice.hold(Keyboard.KEY_LSHIFT);
			wand.onItemUse(stack, player, world, 2, 0, 0, 1);
			assertEquals(1, world.getBlockId(1, 0, 0));
			assertTrue(player.chatMessages.isEmpty());
		}
		finally
		{
			// The keys are shared by all wands: give them back X.
			storeKeys("X");
			// Constructing a wand is what rereads the file; without it, later tests would keep
			// LSHIFT as the Full key.
			new ItemMagicWand(9400, "BuildingWand", false);
		}
	}

	private void storeKeys(String full) throws IOException
	{
		Properties keys = new Properties();
		keys.setProperty("KEY_Full", full);
		keys.setProperty("KEY_Empty", "C");
		keys.setProperty("KEY_Frame", "V");
		store(keys);
	}

	private File file()
	{
		// The file name the mod reads in the folder given by minecraft.dir.
		return new File(gameDir.getRoot(), "magicwands.properties");
	}

	private Properties load() throws IOException
	{
		Properties settings = new Properties();
		try (FileInputStream in = new FileInputStream(file()))
		{
			settings.load(in);
		}
		return settings;
	}

	private void store(Properties settings) throws IOException
	{
		try (FileOutputStream out = new FileOutputStream(file()))
		{
			settings.store(out, null);
		}
	}
}
