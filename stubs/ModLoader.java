import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;

/**
 * Stand-in for the game (Minecraft Beta 1.7.3 / ModLoader), not the game: the mod loader's calls
 * for names, crafting recipes and icons.
 */
public class ModLoader
{
	private static final Minecraft minecraft = new Minecraft();
	/** Display names by item. */
	public static final Map<Object, String> names = new HashMap<Object, String>();
	/** Image of each icon index, by sheet. */
	public static final Map<String, List<String>> overrides = new HashMap<String, List<String>>();
	private static final List<ShapedRecipe> recipes = new ArrayList<ShapedRecipe>();

	public static Minecraft getMinecraftInstance()
	{
		return minecraft;
	}

	public static void AddName(Object item, String name)
	{
		names.put(item, name);
	}

	/**
	 * Reads the shape rows, then character and ingredient (Item or Block) pairs.
	 */
	public static void AddRecipe(ItemStack result, Object[] recipe)
	{
		String shape = "";
		int i = 0, width = 0, height = 0;
		for (; recipe[i] instanceof String; ++i, ++height)
		{
			width = ((String) recipe[i]).length();
			shape += recipe[i];
		}
		Map<Character, Integer> ingredients = new HashMap<Character, Integer>();
		for (; i < recipe.length; i += 2)
			ingredients.put((Character) recipe[i], recipe[i + 1] instanceof Item ? ((Item) recipe[i + 1]).itemID : ((Block) recipe[i + 1]).blockID);
		int[] ids = new int[shape.length()];
		for (int c = 0; c < ids.length; ++c)
			ids[c] = ingredients.containsKey(shape.charAt(c)) ? ingredients.get(shape.charAt(c)) : 0;
		recipes.add(new ShapedRecipe(width, height, ids, result));
	}

	/**
	 * Crafts from a 3x3 grid of item or block ids (0 for empty, row by row): a copy of the
	 * matching recipe's result, or null when none matches.
	 */
	public static ItemStack findMatchingRecipe(int[] grid)
	{
		for (ShapedRecipe recipe : recipes)
			for (int dx = 0; dx + recipe.width <= 3; ++dx)
			for (int dy = 0; dy + recipe.height <= 3; ++dy)
				if (recipe.matches(grid, dx, dy))
					return new ItemStack(recipe.result.itemID, recipe.result.stackSize, recipe.result.getItemDamage());
		return null;
	}

	/**
	 * Loads the image from the class path and returns a new icon index for it on the sheet.
	 */
	public static int addOverride(String sheet, String image)
	{
		URL url = ModLoader.class.getResource(image);
		try
		{
			if (url == null || ImageIO.read(url) == null)
				throw new IllegalArgumentException("Image \"" + image + "\" not found.");
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Image \"" + image + "\" can't be read.", e);
		}
		if (!overrides.containsKey(sheet))
			overrides.put(sheet, new ArrayList<String>());
		overrides.get(sheet).add(image);
		return overrides.get(sheet).size() - 1;
	}

	private static class ShapedRecipe
	{
		final int width, height;
		final int[] ids;
		final ItemStack result;

		ShapedRecipe(int width, int height, int[] ids, ItemStack result)
		{
			this.width = width;
			this.height = height;
			this.ids = ids;
			this.result = result;
		}

		/** Whether the grid holds this shape moved right by dx and down by dy, and nothing else. */
		boolean matches(int[] grid, int dx, int dy)
		{
			for (int x = 0; x < 3; ++x)
			for (int y = 0; y < 3; ++y)
			{
				boolean inside = x >= dx && y >= dy && x - dx < width && y - dy < height;
				if (grid[x + 3 * y] != (inside ? ids[x - dx + width * (y - dy)] : 0))
					return false;
			}
			return true;
		}
	}
}
