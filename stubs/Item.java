/**
 * Stand-in for the game (Minecraft Beta 1.7.3 / ModLoader), not the game: an item kind.
 */
public class Item
{
	public static final Item[] itemsList = new Item[32000];
	public static final Item diamond = new Item(264);
	public static final Item ingotIron = new Item(265);
	public static final Item ingotGold = new Item(266);

	public final int itemID;
	protected int maxStackSize = 64;
	public int iconIndex;
	public String itemName;

	public Item(int id)
	{
		itemID = id;
		itemsList[id] = this;
	}

	public Item setIconIndex(int index)
	{
		iconIndex = index;
		return this;
	}

	public Item setItemName(String name)
	{
		itemName = "item." + name;
		return this;
	}

	/**
	 * Called when this item is used when clicking on a block. Returns if an action was performed.
	 */
	public boolean onItemUse(ItemStack itemstack, EntityPlayer entityplayer, World world, int x, int y, int z, int side)
	{
		return false;
	}
}
