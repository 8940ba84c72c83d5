/**
 * Stand-in for the game (Minecraft Beta 1.7.3 / ModLoader), not the game: a stack of items.
 */
public class ItemStack
{
	public int itemID;
	public int stackSize;
	private int itemDamage;

	public ItemStack(Item item)
	{
		this(item.itemID, 1, 0);
	}

	public ItemStack(int itemID, int stackSize, int damage)
	{
		this.itemID = itemID;
		this.stackSize = stackSize;
		this.itemDamage = damage;
	}

	public int getItemDamage()
	{
		return itemDamage;
	}

	public void damageItem(int damage, EntityPlayer entityplayer)
	{
		itemDamage += damage;
	}
}
