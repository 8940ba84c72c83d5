/**
 * Stand-in for the game (Minecraft Beta 1.7.3 / ModLoader), not the game: the base class of every
 * mod the mod loader creates.
 */
public abstract class BaseMod
{
	public abstract String Version();
}
