import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game (Minecraft Beta 1.7.3 / ModLoader), not the game: the player, with an
 * inventory and the chat lines shown to them.
 */
public class EntityPlayer
{
	public InventoryPlayer inventory = new InventoryPlayer();
	public List<String> chatMessages = new ArrayList<String>();

	public void addChatMessage(String message)
	{
		System.out.println(message);
		chatMessages.add(message);
	}
}
