/*
 * Registers six wand items with ModLoader and reads their item IDs and three action key names from
 * magicwands.properties in the game directory. Missing or invalid entries get defaults, and the
 * file is rewritten when that happens. Static fields initialize in textual order, so the ids array
 * is filled before the item fields below index into it. The constructor runs after that static
 * setup, so it can name each item and add a shaped recipe for each one.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;

public class mod_MagicWands extends BaseMod {
	
	public mod_MagicWands() {
		
		/* Base Items */
        ModLoader.AddName(BuildingWandItem, "Building Magic Wand");
        ModLoader.AddName(BreakingWandItem, "Destructive Magic Wand");
        ModLoader.AddName(MiningWandItem, "Mining Magic Wand");
		ModLoader.AddName(ReinforcedBuildingWandItem, "Reinforced Building Magic Wand");
        ModLoader.AddName(ReinforcedBreakingWandItem, "Reinforced Destructive Magic Wand");
        ModLoader.AddName(ReinforcedMiningWandItem, "Reinforced Mining Magic Wand");
		
		/* Crafting */
		
		ModLoader.AddRecipe(
			new ItemStack(BuildingWandItem),
			new Object[] {
				"PXP", "PXP", "PXP", 
				'P', Block.planks,
				'X', Item.ingotGold
			});
		// Each pattern puts the outer ingredient in the side columns and the core material down
		// the middle column, so this wand costs six planks and three iron ingots.
		ModLoader.AddRecipe(
			new ItemStack(BreakingWandItem),
			new Object[] {
				"PXP", "PXP", "PXP", 
				'P', Block.planks,
				'X', Item.ingotIron
			});
		ModLoader.AddRecipe(
			new ItemStack(MiningWandItem),
			new Object[] {
				"PXP", "PXP", "PXP", 
				'P', Block.planks,
				'X', Item.diamond
			});
		
		// Reinforced wands use the same layout with six obsidian and three storage blocks of the
		// matching material.
		ModLoader.AddRecipe(
			new ItemStack(ReinforcedBuildingWandItem),
			new Object[] {
				"OXO", "OXO", "OXO", 
				'O', Block.obsidian,
				'X', Block.blockGold
			});
		ModLoader.AddRecipe(
			new ItemStack(ReinforcedBreakingWandItem),
			new Object[] {
				"OXO", "OXO", "OXO", 
				'O', Block.obsidian,
				'X', Block.blockSteel
			});
		ModLoader.AddRecipe(
			new ItemStack(ReinforcedMiningWandItem),
			new Object[] {
				"OXO", "OXO", "OXO", 
				'O', Block.obsidian,
				'X', Block.blockDiamond
			});
	}
	
	private static int[] ids = getIDs();
	public static int[] getIDs() {
		Properties pr = new Properties();
		ModLoader.getMinecraftInstance();
		boolean propsOk = true;
		// If the file is missing or unreadable, propsOk is cleared so the defaults filled in below
		// get written out.
		try (FileInputStream in = new FileInputStream(Minecraft.getMinecraftDir() + "/magicwands.properties")) {
			pr.load(in);
		} catch (IOException e) {
			propsOk = false;
		}
		
		// A missing ID, or one below 256, is replaced by its default in the 9301–9306 range; setId
		// changes the same Properties object and returns it.
		if(!checkProp(pr,"ID_build")) {
			propsOk = false;
			pr = setId(pr,"ID_build",9301);
		}
		if(!checkProp(pr,"ID_break")) {
			propsOk = false;
			pr = setId(pr,"ID_break",9302);
		}
		if(!checkProp(pr,"ID_mine")) {
			propsOk = false;
			pr = setId(pr,"ID_mine",9303);
		}
		if(!checkProp(pr,"ID_rbuild")) {
			propsOk = false;
			pr = setId(pr,"ID_rbuild",9304);
		}
		if(!checkProp(pr,"ID_rbreak")) {
			propsOk = false;
			pr = setId(pr,"ID_rbreak",9305);
		}
		if(!checkProp(pr,"ID_rmine")) {
			propsOk = false;
			pr = setId(pr,"ID_rmine",9306);
		}
		
		// Key entries are only checked for presence, not validity, and are stored as LWJGL key
		// names such as "X".
		if(pr.getProperty("KEY_Full")==null) { pr.setProperty("KEY_Full",Keyboard.getKeyName(Keyboard.KEY_X)); propsOk = false; }
		if(pr.getProperty("KEY_Empty")==null) { pr.setProperty("KEY_Empty",Keyboard.getKeyName(Keyboard.KEY_C)); propsOk = false; }
		if(pr.getProperty("KEY_Frame")==null) { pr.setProperty("KEY_Frame",Keyboard.getKeyName(Keyboard.KEY_V)); propsOk = false; }
		
		// store back if changed
		if(!propsOk) {
			// The merged set is written only when something was defaulted; a failed write is
			// ignored and the in-memory values are still returned.
			try (FileOutputStream out = new FileOutputStream(Minecraft.getMinecraftDir() + "/magicwands.properties")) {
				pr.store(out,"Magic Wand setup file: item IDs (>255) and action keys (eg. X, C, V, LSHIFT, LCONTROL).");
			} catch (IOException e) {}
		}
		
		// The array order must match the item fields: indices 0–2 are the base wands and 3–5 the
		// reinforced ones.
		return new int[] { getId(pr,"ID_build"),
		getId(pr,"ID_break"),
		getId(pr,"ID_mine"),
		getId(pr,"ID_rbuild"),
		getId(pr,"ID_rbreak"),
		getId(pr,"ID_rmine")
		};
	}
	
	// an ID is valid only if present and outside the block ID range (below 256)
	private static boolean checkProp(Properties prop, String name) {
		String value = prop.getProperty(name);
		if(value==null) return false;
		// "200" returns false and "9301" returns true; a non-numeric value such as "abc" throws
		// NumberFormatException here instead of returning false.
		if(Integer.valueOf(value)<256) return false;
		return true;
		
	}
	private static int getId(Properties prop, String name) {
		// Called only after checkProp has passed or setId has filled every ID key, so the property
		// is present.
		return Integer.valueOf(prop.getProperty(name));
	}
	private static Properties setId(Properties prop, String name, int value) {
		prop.setProperty(name,Integer.toString(value));
		return prop;
	}
	
	/* Base Items */
	
	public static final Item BuildingWandItem = (new ItemMagicWand(ids[0],"BuildingWand",false)).setIconIndex(ModLoader.addOverride("/gui/items.png", "/misc/wandbuild.png")).setItemName("BuildingWandItem");
    /**
     * Each wand takes its ID by position in ids and gets an icon slot from addOverride on the
     * shared items texture; reinforced wands pass true and reuse the base type string.
     */
    public static final Item BreakingWandItem = (new ItemMagicWand(ids[1],"BreakingWand",false)).setIconIndex(ModLoader.addOverride("/gui/items.png", "/misc/wandbreak.png")).setItemName("BreakingWandItem");
    public static final Item MiningWandItem = (new ItemMagicWand(ids[2],"MiningWand",false)).setIconIndex(ModLoader.addOverride("/gui/items.png", "/misc/wandmine.png")).setItemName("MiningWandItem");
	public static final Item ReinforcedBuildingWandItem = (new ItemMagicWand(ids[3],"BuildingWand",true)).setIconIndex(ModLoader.addOverride("/gui/items.png", "/misc/rwandbuild.png")).setItemName("ReinforcedBuildingWandItem");
    public static final Item ReinforcedBreakingWandItem = (new ItemMagicWand(ids[4],"BreakingWand",true)).setIconIndex(ModLoader.addOverride("/gui/items.png", "/misc/rwandbreak.png")).setItemName("ReinforcedBreakingWandItem");
    public static final Item ReinforcedMiningWandItem = (new ItemMagicWand(ids[5],"MiningWand",true)).setIconIndex(ModLoader.addOverride("/gui/items.png", "/misc/rwandmine.png")).setItemName("ReinforcedMiningWandItem");
	
	/**
	 * Returns a constant string.
	 */
	public String Version() {
		
		return "Beta 1.7.3";
	}
}
