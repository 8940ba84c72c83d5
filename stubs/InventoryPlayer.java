/**
 * Stand-in for the game (Minecraft Beta 1.7.3 / ModLoader), not the game: the player's 36 slots.
 */
public class InventoryPlayer
{
	public ItemStack[] mainInventory = new ItemStack[36];

	public int getSizeInventory()
	{
		return mainInventory.length;
	}

	public ItemStack getStackInSlot(int slot)
	{
		return mainInventory[slot];
	}

	/**
	 * Takes up to count items from the slot; a stack that reaches 0 leaves its slot empty.
	 */
	public void decrStackSize(int slot, int count)
	{
		ItemStack stack = mainInventory[slot];
		if (stack == null)
			return;
		stack.stackSize -= Math.min(count, stack.stackSize);
		if (stack.stackSize == 0)
			mainInventory[slot] = null;
	}
}
