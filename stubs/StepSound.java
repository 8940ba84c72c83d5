/**
 * Stand-in for the game (Minecraft Beta 1.7.3 / ModLoader), not the game: the sound of a block.
 */
public class StepSound
{
	private final String name;
	private final float volume, pitch;

	public StepSound(String name, float volume, float pitch)
	{
		this.name = name;
		this.volume = volume;
		this.pitch = pitch;
	}

	public String getBreakSound()
	{
		return "step." + name;
	}

	public float getVolume()
	{
		return volume;
	}

	public float getPitch()
	{
		return pitch;
	}
}
