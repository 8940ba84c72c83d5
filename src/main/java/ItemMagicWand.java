/*
 * Turns one held item into a wand that acts on the box between two clicked blocks. A click with no
 * action key held stores the first corner. A later click with one or more of the three action keys
 * held runs the job over the box spanned by that corner and the clicked block. The job is building
 * (full fill, shell, edge frame, torch grid or water), breaking or mining, depending on the wand
 * kind given to the constructor. The reinforced flag raises the size limits and unlocks some
 * modes. The key bindings are static, are read from a properties file in the game directory, and
 * the file is rewritten with defaults when it cannot be read or lacks a key. error and particles
 * give sound, chat and particle feedback, and the item loses one point of durability after a job
 * that did work.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Random;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;

public class ItemMagicWand extends Item
{
	
	/**
	 * First corner recorded by a keyless click: its coordinates, plus the block id after the
	 * grass/torch/repeater remapping and the metadata that the second corner is checked against.
	 */
	private int firstX, firstY, firstZ, firstBlockId, firstMeta;
	/**
	 * True while no corner is stored. It is set false when a corner is stored and set back to true
	 * only when a second click runs to the end of onItemUse, so the early error returns keep the
	 * stored corner.
	 */
	private boolean firstuse = true;
	/**
	 * Chooses both the branch taken in onItemUse and the particle colour used for the
	 * stored-corner feedback.
	 */
	private String wandType;
	private boolean reinforced;
	
	/**
	 * These fields are static, so every wand instance shares them. Each constructor call reloads
	 * them from the same file, and the values stay at X, C and V when a property is absent.
	 */
	private static int KEY_FULL  = Keyboard.KEY_X;
	private static int KEY_EMPTY = Keyboard.KEY_C;
	private static int KEY_FRAME = Keyboard.KEY_V;

	/**
	 * Picks the icon from the wand kind and the reinforced flag, then loads or recreates the key
	 * bindings file.
	 */
	public ItemMagicWand(int id, String wandType, boolean reinforced)
	{
		super(id);
		maxStackSize = 1;
		this.wandType = wandType;
		this.reinforced = reinforced;
		if (wandType == "BuildingWand")
		{
			setIconIndex(reinforced ? 199 : 19);
		}
		else
		if (wandType == "BreakingWand")
		{
			setIconIndex(reinforced ?  99 :  9);
		}
		else
		if (wandType == "MiningWand")
		{
			setIconIndex(reinforced ?  79 :  7);
		}
		else
		{
			// Any unrecognised kind is stored as a building wand, so both the icon and the
			// behaviour fall back to building.
			setIconIndex(reinforced ? 199 : 19);
			this.wandType = "BuildingWand";
		}
		
		// Access default directory and file names
		ModLoader.getMinecraftInstance();
		Properties props = new Properties();
		// Set when the file cannot be opened or read, or when any of the three key properties is
		// missing; it triggers rewriting the file with defaults.
		boolean fail = false;
		
		// Initialize values based on a property file.
		try (FileInputStream in = new FileInputStream(Minecraft.getMinecraftDir()+"/magicwands.properties"))
		{
			// Key names are resolved through LWJGL's Keyboard name table, so the file holds names
			// such as X or LSHIFT rather than numbers.
			props.load(in);
			String keyName = props.getProperty("KEY_Full");

			if (keyName == null)
				fail = true;
			else
				KEY_FULL = Keyboard.getKeyIndex(keyName);
				
			keyName = props.getProperty("KEY_Empty");

			if (keyName == null)
				fail = true;
			else
				KEY_EMPTY = Keyboard.getKeyIndex(keyName);
				
			keyName = props.getProperty("KEY_Frame");

			if (keyName == null)
				fail = true;
			else
				KEY_FRAME = Keyboard.getKeyIndex(keyName);
		
		}
		catch (IOException e)
		{
			// A missing file lands here as well, so the first run always creates the file.
			fail = true;
		}
		
		// Save default entries for the property file
		if (fail)
		{
			// The file is overwritten with the three keys reset to X, C and V. Other properties
			// that were loaded stay in props and are saved too. The static fields keep whatever
			// was read successfully in this run, and write failures are ignored.
			try (FileOutputStream out = new FileOutputStream(Minecraft.getMinecraftDir()+"/magicwands.properties"))
			{
			props.setProperty("KEY_Full" , Keyboard.getKeyName(Keyboard.KEY_X ));
			props.setProperty("KEY_Empty", Keyboard.getKeyName(Keyboard.KEY_C ));
			props.setProperty("KEY_Frame", Keyboard.getKeyName(Keyboard.KEY_V ));
			System.out.println("Saving property file.");
			props.store(out, "Magic Wand setup file: item IDs (>255) and action keys (eg. X, C, V, LSHIFT, LCONTROL).");
			}
			catch (IOException e)
			{}
		}
		
    }

	
	
    /**
     * Called when this item is used when clicking on a block.
     * Returns if an action was performed.
     */
    public boolean onItemUse(ItemStack itemstack, EntityPlayer entityplayer, World world, int x, int y, int z, int side)
    {
    	// Grass and the two alternate torch/repeater ids are remapped to the ids that match the
    	// inventory items. The remapped id is what both corners are compared by and what gets
    	// placed.
    	int blockId = world.getBlockId(x, y, z);
    	// Grass (2) is the same as dirt (3) in the inventory
    	if (blockId ==  2) blockId =  3;
    	// Redstone torch (75) is mapped to redstone torch (76)
    	if (blockId == 75) blockId = 76;
    	// Redstone repeater (93) is mapped to redstone repeater (94)
    	if (blockId == 93) blockId = 94;
    	int blockMeta = world.getBlockMetadata(x, y, z);
    	
    	// Bed id = 26
    	if (blockId == 0 || blockId == 26 || blockId == 63 || blockId == 68 || blockId == 64 || blockId == 71)
    		// Air, bed, sign or door block: nothing to do
    		return false;
    	// Keys are polled at click time. The combination held picks the mode, and when several
    	// keys are held, the order of the if/else chains below decides which one wins.
    	boolean fullKey  = Keyboard.isKeyDown(KEY_FULL );
    	boolean emptyKey = Keyboard.isKeyDown(KEY_EMPTY);
    	boolean frameKey = Keyboard.isKeyDown(KEY_FRAME);
    	// With no key held, the clicked block becomes the first corner. Its break sound plays at
    	// volume (v+1)/2 and pitch p*0.8; for example, a step sound of volume 1.0 and pitch 1.0
    	// gives 1.0 and 0.8.
    	if (!fullKey && !emptyKey && !frameKey)
    	{
	    	/* 1st use: store data ---------------------------------------------------------------------------------------------------- */
	        Block tmpblock = Block.blocksList[blockId];
	        world.playSoundEffect(x+0.5F, y+0.5F, z+0.5F, tmpblock.stepSound.getBreakSound(), (tmpblock.stepSound.getVolume() + 1.0F) / 2.0F, tmpblock.stepSound.getPitch() * 0.8F);
	        firstMeta = blockMeta;
	    	firstBlockId = blockId;
	    	firstX = x;
	    	firstY = y;
	    	firstZ = z;
	    	particles(world, x, y, z, wandType);
	    	firstuse = false;
    		return true;
    	}
    	// A key is held but no corner has been stored since the last completed job.
    	if (firstuse)
		{
			/* 1st use missing */
    		error(world, entityplayer, x, y, z, "You didn't select the starting block!");
    		return true;
		}
    	
    	/* 2nd use: do the job ---------------------------------------------------------------------------------------------------- */
    	int startI = firstX > x ? x : firstX;
    	int startJ = firstY > y ? y : firstY;
    	int startK = firstZ > z ? z : firstZ;
    	int endI   = firstX < x ? x : firstX;
    	int endJ   = firstY < y ? y : firstY;
    	int endK   = firstZ < z ? z : firstZ;
    	int nbuild, currentBlockItemId, currentBlockMeta;
    	boolean isDestructible = false, noWork = false, metaShape = false;
    	// Number of destroyed, built or mined blocks.
    	int blocksAffected = 0;
    	if (wandType == "BuildingWand")
    	{
    		if (reinforced)
    		{
    			// Extents are inclusive counts per axis: corners at 0 and 128 span 129 blocks and
    			// are rejected. The reinforced building wand allows 128 per axis, and the plain
    			// one allows 32.
    			if ((Math.abs(startI - endI) + 1 > 128) || (Math.abs(startJ - endJ) + 1 > 128) || (Math.abs(startK - endK) + 1 > 128))
    			{
	    			/* Too many blocks to build! */
    				error(world, entityplayer, x, y, z, "That's too far. Limit is 128 blocks.");
    				return true;
    			}
    		}
    		else
    		{
    			if ((Math.abs(startI - endI) + 1 > 32) || (Math.abs(startJ - endJ) + 1 > 32) || (Math.abs(startK - endK) + 1 > 32))
    			{
    				/* Too many blocks to build! */
    				error(world, entityplayer, x, y, z, "That's too far. Limit is 32 blocks.");
    				return true;
    			}
    		}
    		/* Corner blocks do not match */
    	   	if  (blockId != firstBlockId && (!fullKey || !emptyKey))
    		{
    			/* Exception: a mismatch is allowed when placing water */
        		error(world, entityplayer, x, y, z, "You can't do this! Corner blocks must be the same.");
        		return true;
        	}
    	   	// The ids must match unless the full and empty keys are both held, and the metadata
    	   	// must also match unless, in addition, the wand is reinforced. Only that water
    	   	// combination skips these corner checks.
    	   	if  (blockMeta != firstMeta && (!fullKey || !emptyKey || !reinforced))
    	   	{
        		error(world, entityplayer, x, y, z, "You can't do this! Corner blocks must be EXACTLY the same.");
        		return true;
    	   	}
    		// Every key combination builds except full+empty without frame, which goes to water
    		// placement. Full+empty+frame reaches the fully-filled rule, because the torch rule
    		// requires the empty key to be up.
    		if (!fullKey || !emptyKey || frameKey)
    		{
    			/* Build blocks ------------------------------------------------------------------------------------------*/
    	        /* How many blocks are needed? */
        		nbuild = 0;
    			// For these ids, the inventory match below ignores the item damage value and
    			// accepts any stack with the right item id.
    			metaShape = (blockId == 50) || (blockId == 53) || (blockId == 55) || (blockId == 65) || (blockId == 66) || (blockId == 67) || (blockId == 69) ||
    								(blockId == 70) || (blockId == 72) || (blockId == 76) || (blockId == 77) || (blockId == 86) || (blockId == 91) || (blockId == 96);
        		// This first pass only counts target positions, so the material cost is checked
        		// before anything changes. It must select exactly the positions that the placing
        		// pass below selects.
        		for (int i = startI; i <= endI; ++i)
        		for (int j = startJ; j <= endJ; ++j)
        		for (int k = startK; k <= endK; ++k)
        		{
        			/* Air and other passable blocks can be replaced */
        			int blockAt = world.getBlockId(i, j, k);
    				// Only positions holding one of these ids count as free. Any other block
    				// inside the box is left alone and costs nothing.
    				isDestructible = (blockAt == 0) || (blockAt == 18) || (blockAt == 31) || (blockAt == 32) || (blockAt ==  6) ||
    								 (blockAt == 37) || (blockAt == 38) || (blockAt == 39) || (blockAt == 40) || (blockAt == 59) ||
    								 (blockAt == 78) || (blockAt == 8) || (blockAt == 9) || (blockAt ==  10) || (blockAt == 11) ||
    								 (blockAt == 51);
        			// Torch grid: with full+frame held and torch corners, every fifth column along
        			// x and z from the start corner is used at each height where a torch can
        			// stand. For example, startI=0 and endI=12 give i = 0, 5, 10.
        			if (fullKey && frameKey && !emptyKey && blockId == Block.torchWood.blockID) // Torches
        			{
        				if ((isDestructible) && (Math.abs(i-startI) % 5 == 0) && (Math.abs(k-startK) % 5 == 0) && (Block.torchWood.canPlaceBlockAt(world, i, j, k)))
        				{
        					nbuild++;
        				}
        			}
        			else
        			if (fullKey) // Fully filled
        			{
        				if (isDestructible)
    						nbuild++;
        			}
        			else
        			if (emptyKey) // Shallow
        			{
        				// Shell mode keeps a position that lies on any of the six faces of the
        				// box.
        				if ((i == startI) || (j == startJ) || (k == startK) || (i == endI) || (j == endJ) || (k == endK))
        				{
            				if (isDestructible)
        						nbuild++;
        				}
        			}
        			else
        			if (frameKey) // Frame
        			{
        				// Frame mode keeps a position that lies on two boundary planes of
        				// different axes at once, which is the set of the box's twelve edges.
        				if (((i == startI) && (j == startJ)) || ((j == startJ) && (k == startK)) || ((k == startK) && (i == startI)) ||
        					((i == startI) && (j ==   endJ)) || ((i ==   endI) && (j == startJ)) || ((j == startJ) && (k ==   endK)) ||
        					((j ==   endJ) && (k == startK)) || ((k == startK) && (i ==   endI)) || ((k ==   endK) && (i == startI)) ||
        					((i ==   endI) && (j ==   endJ)) || ((j ==   endJ) && (k ==   endK)) || ((k ==   endK) && (i ==   endI)))
        				{
            				if (isDestructible)
        						nbuild++;
        				}
        			}
        		}
    	   		// Stone (id 1) is paid for with itself, and any other block with the item it
    	   		// drops. This means a block that drops a different item is paid for in that item.
    	   		currentBlockItemId = (blockId == 1) ? 1 : Block.blocksList[blockId].idDropped(blockId, world.rand);
   	    		// The metadata required of the inventory stacks is read from the second-clicked
   	    		// block in the world.
   	    		currentBlockMeta = world.getBlockMetadata(x, y, z);
        		int totCost = 0;
        		noWork = (nbuild == 0);
        		if (!noWork)
        		{
        	    	/* How many blocks of the same type and meta are in the inventory? */
        			for (int slot = 0; slot < entityplayer.inventory.getSizeInventory(); ++slot)
	    	    	{
	        			ItemStack currentItem = entityplayer.inventory.getStackInSlot(slot);
	    	    		// Every matching stack adds its full size, so the total covers all slots,
	    	    		// not just the first match.
	    	    		if (currentItem != null && currentItem.itemID == currentBlockItemId && (currentItem.getItemDamage() == currentBlockMeta || metaShape))
	    	    		{
	        				totCost = totCost + currentItem.stackSize;
	        			}
	    	    	}
	
	    	    	// The job is refused before any item is taken, so a shortfall leaves both the
	    	    	// inventory and the world unchanged.
	    	    	if (nbuild > totCost)
	    	    	{
	    	    		/* You don't have enough materials */
	    	    		if (totCost > 0)
		    				error(world, entityplayer, x, y, z, "You don't have enough items (needed "+nbuild+", you have only "+totCost+").");
	    	    		else
		    				error(world, entityplayer, x, y, z, "You don't have enough items (needed "+nbuild+", you have 0.");
	    	    		return true;
	    	    	}
		    			
	    	    	/* Remove the blocks from the inventory */
	    	    	/* The blocksAffected is number of blocks affected by the operator */
	    	    	/* nbuild is the same number counted at the previous step */
	    	    	blocksAffected = nbuild;
	    			// Items are taken from the highest slot downward. For example, needing 70 with
	    			// stacks of 64 in slots 30 and 2 takes all 64 from slot 30, leaving 6, then 6
	    			// from slot 2, and then stops.
	    			for (int i = entityplayer.inventory.getSizeInventory(); --i >= 0;)
	    	    	{
	        			ItemStack currentItem = entityplayer.inventory.getStackInSlot(i);
	    	    	
	    	    		if (currentItem != null && currentItem.itemID == currentBlockItemId && (currentItem.getItemDamage() == currentBlockMeta || metaShape))
	    	    		{
	    	    			int tmptotCost = currentItem.stackSize;
	    	    		
	    	    			/* Not enough blocks, take what you have */
	    	    			if (tmptotCost < nbuild)
	    	    			{
	    	    				entityplayer.inventory.decrStackSize(i, tmptotCost);
	    	    				nbuild = nbuild - tmptotCost;
	    	    			}
	    	    			
	    	    			/* Enough blocks, take what is still needed */
	    	    			else
	    	    			{
	    	    				entityplayer.inventory.decrStackSize(i, nbuild);
	    	    				nbuild = 0;
	    	    				break;
	    	    			}
	    	    		}
	    	    	}
	    	    	
   			    	// The second pass repeats the counting pass's rules and places a block at each
   			    	// selected position. It places as many blocks as were paid for, provided the
   			    	// world has not changed between the passes.
   			    	for (int i = startI; i <= endI; ++i)
    		        for (int j = startJ; j <= endJ; ++j)
        		    for (int k = startK; k <= endK; ++k)
	    	    	{
	    	        	/* Air and other passable blocks can be replaced */
	        			int blockAt = world.getBlockId(i, j, k);
	    				isDestructible = (blockAt == 0) || (blockAt == 18) || (blockAt == 31) || (blockAt == 32) || (blockAt ==  6) ||
	    								 (blockAt == 37) || (blockAt == 38) || (blockAt == 39) || (blockAt == 40) || (blockAt == 59) ||
	    								 (blockAt == 78) || (blockAt == 8) || (blockAt == 9) || (blockAt ==  10) || (blockAt == 11) ||
	    								 (blockAt == 51);
	    	    	
	        			if (fullKey && frameKey && !emptyKey && blockId == Block.torchWood.blockID) // Torches
	        			{
	        				if ((isDestructible) && (Math.abs(i-startI) % 5 == 0) && (Math.abs(k-startK) % 5 == 0) && (Block.torchWood.canPlaceBlockAt(world, i, j, k)))
	        				{
									// Torches get only their id here, with no metadata copied from
									// the corner.
									world.setBlockId(i, j, k, blockId);
        							particles(world, i, j, k, "BuildingWand");
	        				}
	        			}
	        			else
	        			if (fullKey) // Fully filled
	        			{
	        				if (isDestructible)
	        				{
									// The id is set first and the metadata second, so each placed
									// block copies the second corner's metadata.
									world.setBlockId(i, j, k, blockId);
        							world.setBlockMetadata(i, j, k, blockMeta);
        							particles(world, i, j, k, "BuildingWand");
	        				}
	        			}
	        			else
	        			if (emptyKey) // Shallow
	        			{
	        				if ((i == startI) || (j == startJ) || (k == startK) || (i == endI) || (j == endJ) || (k == endK))
	        				{
	            				if (isDestructible)
	            				{
		        					world.setBlockId(i, j, k, blockId);
        							world.setBlockMetadata(i, j, k, blockMeta);
        							particles(world, i, j, k, "BuildingWand");
	            				}
	        				}
	        			}
	        			else
	        			if (frameKey) // Frame
	        			{
	        				if (((i == startI) && (j == startJ)) || ((j == startJ) && (k == startK)) || ((k == startK) && (i == startI)) ||
	        					((i == startI) && (j ==   endJ)) || ((i ==   endI) && (j == startJ)) || ((j == startJ) && (k ==   endK)) ||
	        					((j ==   endJ) && (k == startK)) || ((k == startK) && (i ==   endI)) || ((k ==   endK) && (i == startI)) ||
	        					((i ==   endI) && (j ==   endJ)) || ((j ==   endJ) && (k ==   endK)) || ((k ==   endK) && (i ==   endI)))
	        				{
	            				if (isDestructible)
	            				{
		        					world.setBlockId(i, j, k, blockId);
        							world.setBlockMetadata(i, j, k, blockMeta);
        							particles(world, i, j, k, "BuildingWand");
	            				}
	        				}
	        			}
	    	    	}
        		}
		        // The pop sound plays whether or not anything was placed.
		        world.playSoundEffect(x, y, z, "random.pop", (world.rand.nextFloat() + 0.7F) / 2.0F, 0.5F + world.rand.nextFloat() * 0.3F);
    			}
    			else
    			{
    			/* Place water ------------------------------------------------------------------------------------------*/
    				if (!reinforced)
    				{
    					error(world, entityplayer, x, y, z, "Nice try, but only the REINFORCED building wand can place water.");
    					return true;
    				}
    	        /* How many blocks are needed? */
        		nbuild = 0;
        		for (int i = startI; i <= endI; ++i)
        		for (int j = startJ; j <= endJ; ++j)
        		for (int k = startK; k <= endK; ++k)
        		{
        			// Count the air blocks
        			int blockAt = world.getBlockId(i, j, k);
    				// Only air counts toward the job. Existing water is not counted but is still
    				// reset to still water below.
    				if (blockAt == 0)
    				{
    					nbuild++;
    				}
        		}
        		noWork = (nbuild == 0);
	        	if (!noWork)
        		{
	        		/* Count the water buckets */
        			int total = 0;
	        		for (int i = 0; i < entityplayer.inventory.getSizeInventory(); ++i)
	    	    	{
	        			ItemStack currentItem = entityplayer.inventory.getStackInSlot(i);
	    	    		// Each slot holding item 326 counts as one bucket whatever its stack size.
	    	    		// The job needs at least two such slots, and their contents are not
	    	    		// checked against nbuild.
	    	    		if (currentItem != null && currentItem.itemID == 326)
	    	    		{
	        				total++;
	        			}
	    	    	}
	        		/* Less than two water buckets */
	        		if (total < 2)
	        		{
	        			if (total == 1)
	        				error(world, entityplayer, x, y, z, "You need TWO buckets of water.");
	        			else
	        				error(world, entityplayer, x, y, z, "To do this, you need two buckets of water.");
	            		return true;
	        		}
	        		blocksAffected = nbuild;
	        		// total is reused as the number of buckets still to remove. One item is taken
	        		// from each of the two highest matching slots.
	        		total = 2;
	        		/* Remove TWO water buckets */
	    			for (int i = entityplayer.inventory.getSizeInventory(); --i >= 0;)
	    	    	{
	        			ItemStack currentItem = entityplayer.inventory.getStackInSlot(i);
	    	    	
	    	    		if (currentItem != null && currentItem.itemID == 326)
	    	    		{
    						entityplayer.inventory.decrStackSize(i, 1);
    						total--;
	    	    		}
	    	    		// The break is checked after every slot, so the loop stops as soon as the
	    	    		// second bucket is taken.
	    	    		if (total == 0) break;
	    	    	}
	        		/* First, set air and water blocks to still water */
    			    for (int i = startI; i <= endI; ++i)
            		for (int j = startJ; j <= endJ; ++j)
            		for (int k = startK; k <= endK; ++k)
                	{
            			// The first pass uses setBlock, and the second pass below calls
            			// setBlockWithNotify on every water block in the box. This way each block
            			// is announced once after the whole box is already filled.
            			int blockAt = world.getBlockId(i, j, k);
        				isDestructible = (blockAt == 0) || (blockAt == 8) || (blockAt == 9);
    	        		if (isDestructible)
    	        			world.setBlock(i, j, k, Block.waterStill.blockID);
                	}
    			    /* Now get back over the water blocks */
    			    /* This ensures it will propagate in an ordinate way */
    			    for (int i = startI; i <= endI; ++i)
            		for (int j = startJ; j <= endJ; ++j)
            		for (int k = startK; k <= endK; ++k)
                	{
            			int blockAt = world.getBlockId(i, j, k);
        				isDestructible = (blockAt == 8) || (blockAt == 9);
    	        		if (isDestructible)
    	        		{
    	        			world.setBlockWithNotify(i, j, k, Block.waterStill.blockID);
							particles(world, i, j, k, "Water");
    	        		}	
                	}
        		}
        		// The splash sound plays only when some air was filled.
        		if (!noWork)
		            world.playSoundEffect(x, y, z, "liquid.splash", (world.rand.nextFloat() + 0.7F) / 2.0F, 1.0F + (world.rand.nextFloat() - world.rand.nextFloat()) * 0.4F);
    			}
	    	}
    	else
		if (wandType == "BreakingWand")
    	{
    		if (reinforced)
    		{
    			// Breaking allows 64 blocks per axis when reinforced and 32 otherwise. It has no
    			// counting pass and charges no items.
    			if ((Math.abs(startI - endI) + 1 > 64) || (Math.abs(startJ - endJ) + 1 > 64) || (Math.abs(startK - endK) + 1 > 64))
    			{
	    			/* Too many blocks! */
 					error(world, entityplayer, x, y, z, "That's too far. Limit is 64 blocks.");
    				return true;
    			}
    		}
    		else
    		{
    			if ((Math.abs(startI - endI) + 1 > 32) || (Math.abs(startJ - endJ) + 1 > 32) || (Math.abs(startK - endK) + 1 > 32))
    			{
    				/* Too many blocks! */
     				error(world, entityplayer, x, y, z, "That's too far. Limit is 32 blocks.");
   		    		return true;
    			}
    		}
    		for (int i = startI; i <= endI; ++i)
    		for (int j = startJ; j <= endJ; ++j)
    		for (int k = startK; k <= endK; ++k)
        	{
	    	   	/* Remove non air blocks */
	   			int block = world.getBlockId(i, j, k);
	   			Block tmpblock = null;
	   			// A non-air id without an entry in blocksList leaves tmpblock null, and that
	   			// position is skipped.
	   			if (block !=  0) tmpblock = Block.blocksList[block];
	   		
	   			if (block != 0)
	    		{
	   				int metaIJK = world.getBlockMetadata(i, j, k);
   		   			if (tmpblock != null)
    	    	    {
   					    if (fullKey)
   					    {
		    		    	// Full key breaks every block except the listed ids. The empty key
		    		    	// excludes only three ids, so it breaks more kinds, and the frame key
		    		    	// breaks only the passable set that the builder treats as replaceable.
		    		    	isDestructible = (block != 7) && (block != 49) && (block != 14) && (block != 15) && (block != 16) && (block != 21) &&
		    		    					 (block != 56) && (block != 73) && (block != 74) && (block != 48) && (block != 54) && (block != 52);
                            if (isDestructible)
                            {
                    		   	// The drop is made before the block is cleared, so the block's own
                    		   	// drop logic runs with its position and metadata.
                    		   	tmpblock.dropBlockAsItem(world, i, j, k, metaIJK);
        						world.setBlockId(i, j, k, 0);
      							particles(world, i, j, k, "explode");
   								++blocksAffected;
                            }
		    		    }
   					    else
   					    if (emptyKey)
   					    {
		    		    	isDestructible = (block != 7) && (block != 54) && (block != 49);
                            if (isDestructible)
                            {
                    		   	tmpblock.dropBlockAsItem(world, i, j, k, metaIJK);
        						world.setBlockId(i, j, k, 0);
      							particles(world, i, j, k, "explode");
   								++blocksAffected;
                            }
						}
   					    else
   					    if (frameKey)
   					    {
			   				isDestructible = (block == 18) || (block == 31) || (block == 32) || (block ==  6) ||
	 						 (block == 37) || (block == 38) || (block == 39) || (block == 40) || (block == 59) ||
	 						 (block == 78) || (block == 8) || (block == 9) || (block ==  10) || (block == 11) ||
	 						 (block == 51);
                            if (isDestructible)
                            {
                    		   	tmpblock.dropBlockAsItem(world, i, j, k, metaIJK);
        						world.setBlockId(i, j, k, 0);
      							particles(world, i, j, k, "explode");
   								++blocksAffected;
                            }
						}
    	    	    }
	    		}
	    	}
    		// The explosion sound plays even when nothing broke, but the wand is only worn when
    		// something did.
    		noWork = (blocksAffected == 0);
	        world.playSoundEffect(x, y, z, "random.explode", (world.rand.nextFloat() + 0.7F) / 2.0F, 0.5F + world.rand.nextFloat() * 0.3F);
    	}
    	else
    	if (wandType == "MiningWand")
   		{
    		// Mining limits depend on the mode: frame mode allows 64 reinforced or 32 plain, and
    		// the other modes allow 128 reinforced or 32 plain.
    		if (frameKey && reinforced)
    		{
    			if ((Math.abs(startI - endI) + 1 > 64) || (Math.abs(startJ - endJ) + 1 > 64) || (Math.abs(startK - endK) + 1 > 64))
        		{
 					error(world, entityplayer, x, y, z, "That's too far. Limit is 64 blocks.");
    	    		return true;
        		}
    		}
    		else
    		if (frameKey && !reinforced)
    		{
    			if ((Math.abs(startI - endI) + 1 > 32) || (Math.abs(startJ - endJ) + 1 > 32) || (Math.abs(startK - endK) + 1 > 32))
        		{
 					error(world, entityplayer, x, y, z, "That's too far. Limit is 32 blocks.");
    	    		return true;
        		}
    		}
    		else
    		{
	    		if (reinforced)
	    		{
	    			if ((Math.abs(startI - endI) + 1 > 128) || (Math.abs(startJ - endJ) + 1 > 128) || (Math.abs(startK - endK) + 1 > 128))
	        		{
 						error(world, entityplayer, x, y, z, "That's too far. Limit is 128 blocks.");
	    	    		return true;
	        		}
	    		}
	    		else
	    		{
	    			if ((Math.abs(startI - endI) + 1 > 32) || (Math.abs(startJ - endJ) + 1 > 32) || (Math.abs(startK - endK) + 1 > 32))
	        		{
 						error(world, entityplayer, x, y, z, "That's too far. Limit is 32 blocks.");
	    	    		return true;
	        		}
	    		}
    		}
    		// This is a weighted count checked against the 1024 limit below.
    		int blocks2Dig = 0;
   			int metaIJK;
   			Block tmpblock;
   			boolean removed;

   			/* Single obsidian block */
			if ((world.getBlockId(startI, startJ, startK) == 49) && (startI == endI) && (startJ == endJ) && (startK == endK) && reinforced)
			{
				int i = startI;
   				int j = startJ;
				int k = startK;

		   		/* Obsidian */
		   		tmpblock = Block.blocksList[49];
		   		if (tmpblock != null)
		   		{
		   			// The metadata passed to harvestBlock is fixed at 0 rather than read from the
		   			// world.
		   			metaIJK = 0;
		   			removed = world.setBlockId(i, j, k, 0);
		   			if (tmpblock != null && removed)
	            	{
						tmpblock.harvestBlock(world, entityplayer, i, j, k, metaIJK);
	            	}
		   		}
		   	    // The particles appear even if setBlockId reported no change.
		   	    particles(world, i, j, k, "explode");
			    blocks2Dig = 1;
		    	noWork = false;
			}
			else
			{
	        	/* How many blocks have to be dug? */
	   			for (int i = startI; i <= endI; ++i)
	    		for (int j = startJ; j <= endJ; ++j)
	    		for (int k = startK; k <= endK; ++k)
	        	{
	    			/* Ignore air and other passable blocks */
	    			int blockAt = world.getBlockId(i, j, k);
    		   		// The counting rules are narrower than the removal rules further down. Under
    		   		// the full key, the listed passable blocks inside the box are also removed but
    		   		// add nothing to the count, and under the empty key a few extra ids are
    		   		// removed without being counted.
    		   		if (fullKey)
				    {
				    	    isDestructible = (blockAt != 0) && (blockAt != 7) && (blockAt != 49) && (blockAt != 18) && (blockAt != 31) && (blockAt != 32) && (blockAt != 59) &&
				    	    				 (blockAt != 78) && (blockAt != 8) && (blockAt != 9) && (blockAt !=  10) && (blockAt != 11) &&(blockAt != 51);
    				}
    		   		else
    		   		if (emptyKey)
				    {
				    	    isDestructible = (blockAt == 2) || (blockAt == 3) || (blockAt ==  6) || (blockAt == 12) || (blockAt == 13) ||
				    	    				 (blockAt == 37) || (blockAt == 38) || (blockAt == 39) || (blockAt == 40) || (blockAt == 60) ||
											 (blockAt == 88);
    				}
    	    		else
    		   		if (frameKey)
				    {
					   	isDestructible = (blockAt == 17);
	   				}

	   				if (isDestructible)
	               		switch(blockAt)
	               		{
	               			case 73: // Redstone ore
	               			case 74: // Redstone ore (lit)
	               			case 21: // Lapis lazuli ore
	               				// These three ores weigh four each. For example, 100 stone plus 10
	               				// of these ores count as 140 toward the limit.
	               				blocks2Dig = blocks2Dig + 4;
	               				break;
	               			default:
	               				blocks2Dig++;
	               				break;
	               		}
	        	}
		   		// The job is refused before any change once the weighted count reaches 1024.
		   		if (blocks2Dig >= 1024)
		   		{
					error(world, entityplayer, x, y, z, "Too many blocks to dig ("+blocks2Dig+", limit = 1024).");
		    		return true;
		   		}
			    	
		   		if (blocks2Dig == 0)
		   			noWork = true;
		   		else
		   		{
		    		for (int i = startI; i <= endI; ++i)
		    		for (int j = startJ; j <= endJ; ++j)
		    		for (int k = startK; k <= endK; ++k)
	            	{
	        			// The same key precedence applies as in counting: full, then empty, then
	        			// frame.
	        			int blockAt = world.getBlockId(i, j, k);
	           		   	if  (fullKey)
    		    		{
    	    		    	isDestructible =  (blockAt != 7) && (blockAt != 49);
        			   	}
           				else
           		    	if (emptyKey)
    	    			{
    	    		    	isDestructible = (blockAt == 2) || (blockAt == 3) || (blockAt ==  6) || (blockAt == 12) || (blockAt == 13) ||
    	    		    					 (blockAt == 18) || (blockAt == 31) || (blockAt == 32) || (blockAt == 37) || (blockAt == 38) ||
    	    		    					 (blockAt == 39) || (blockAt == 40) || (blockAt == 60) || (blockAt == 78) || (blockAt == 88);
	        		   	}
    		           	else
        		    	if (frameKey)
            			{
                  		   	isDestructible = (blockAt == 17);
						}

	            		if (isDestructible)
	            		{
	            			// Air and ids without a blocksList entry are not removed. Particles
	            			// still spawn at every position that passes the rule, which under the
	            			// full key includes air.
	            			if (blockAt != 0)
	            			{
	            				tmpblock = Block.blocksList[blockAt];
	            				if (tmpblock != null)
	            				{
	            					metaIJK = world.getBlockMetadata(i, j, k);
	            					// Harvesting, which drops the block, happens only when
	            					// setBlockId reports that the block actually changed.
	            					removed = world.setBlockId(i, j, k, 0);
	            					if (tmpblock != null && removed)
	            					{
	            						// harvestBlock receives the player, so the block's harvest
	            						// drops are produced for that player at the cleared
	            						// position.
	            						tmpblock.harvestBlock(world, entityplayer, i, j, k, metaIJK);
	            					}
	            				}
	            			}
		               		particles(world, i, j, k, "explode");
	            		}
	            	}
		   		}
			}
	        world.playSoundEffect(x, y, z, "random.explode", (world.rand.nextFloat() + 0.7F) / 2.0F, 0.5F + world.rand.nextFloat() * 0.3F);
    	}

	    /* Reset, so a new first block can be selected */
		firstuse = true;
		
        /* Let the wand wear out by one use */
		if (!noWork)
		{
		    // Only a job that did work costs durability. Refusals return earlier and cost nothing.
		    itemstack.damageItem(1, entityplayer);
    	}
        // Every path through a second click reports that the item was used.
        return true;
	}
		
    
    /**
     * The failure cue is a sound, a chat message and red particles at the clicked block. Callers
     * return right after calling it, so the stored corner survives for a retry.
     */
    private void error(World world, EntityPlayer entityplayer, int x, int y, int z, String error)
	{
       	world.playSoundEffect(x, y, z, "damage.fallsmall", (world.rand.nextFloat() + 0.7F) / 2.0F, 0.5F + world.rand.nextFloat() * 0.3F);
	    entityplayer.addChatMessage(error);
	    particles(world, x, y, z, "error");
	}


    
	/**
	 * Spawns particles on the open faces of a block. The name picks the colour, and any unmatched
	 * name falls back to red. Each of six passes takes two random points inside the block and, for
	 * its face, moves them just past that face when the neighbour there is not solid. Only moved
	 * points lie outside the block and spawn anything, so faces covered by solid blocks stay dark.
	 */
	private void particles(World world, int x, int y, int z, String wand)
    {
    	// The distance that moved points are pushed beyond the face, one sixteenth of a block.
    	double offset = 0.0625d;
    	Random random = world.rand;
		double R, G, B;
    	
    	if (wand == "BuildingWand")
   		{
        	// Yellow, energetic particles!
    		R= 1.0d;
    		G= 0.8d;
    		B= 0.0d;
    	}
    	else
 		if (wand == "BreakingWand")
   		{
			// Gray, like sand...
			R= 0.5d;
    		G= 0.5d;
			B= 0.5d;
    	}
		else
 		if (wand == "MiningWand")
   		{
        	// Cyan, soothing...
    		R= 0.01d;
    		G= 0.80d;
    		B= 1.00d;
    	}
		else
 		if (wand == "explosion")
   		{
			// Gray, like smoke...
			R= 0.5d;
    		G= 0.5d;
			B= 0.5d;
    	}
		else
 		if (wand == "error")
    	{
			// Red...
    		R= 0.8d;
    		G= 0.0d;
    		B= 0.0d;
    	}
		else
   		{
			// Red...
    		R= 0.8d;
    		G= 0.0d;
    		B= 0.0d;
    	}

    	for (int face=0; face<6; face++)
    	{
    		double px  = x + random.nextFloat();
    		double py  = y + random.nextFloat();
    		double pz  = z + random.nextFloat();
    		double px2 = x + random.nextFloat();
    		double py2 = y + random.nextFloat();
    		double pz2 = z + random.nextFloat();

 			if ((face == 0) && !world.isBlockSolid(x,   y+1, z  ))
   			{
   				py  = y + 1 + offset;
   				py2 = y + 1 + offset;
    		}
    		else
    		if ((face == 1) && !world.isBlockSolid(x,   y-1, z  ))
    		{
   				py  = y + 0 - offset;
   				py2 = y + 0 - offset;
    		}
    		else
    		if ((face == 2) && !world.isBlockSolid(x,   y,   z+1))
    		{
   				pz  = z + 1 + offset;
   				pz2 = z + 1 + offset;
    		}
    		else
    		if ((face == 3) && !world.isBlockSolid(x,   y,   z-1))
    		{
   				pz  = z + 0 - offset;
   				pz2 = z + 0 - offset;
    		}
    		else
    		if ((face == 4) && !world.isBlockSolid(x+1, y,   z  ))
    		{
   				px  = x + 1 + offset;
   				px2 = x + 1 + offset;
    		}
    		else
    		if ((face == 5) && !world.isBlockSolid(x-1, y,   z  ))
    		{
   				px  = x + 0 - offset;
   				px2 = x + 0 - offset;
    		}

			// Random coordinates stay within [x, x+1), so this test passes only for points that
			// were pushed off a face.
			if ((px < x) || (px > x + 1) || (py < y) || (py > y + 1) || (pz < z) || (pz > z + 1))
   			{
    			if (wand == "explode")
    			{
			        // Smoke and splash are spawned at the block's corner column, x and z, half a
			        // block up, with zero motion, and the moved points are not used.
			        world.spawnParticle("smoke", x, y + 0.5D, z, 0D, 0D, 0D);
    			    world.spawnParticle("smoke", x, y + 0.5D, z, 0D, 0D, 0D);
       			}
    			else
    			if (wand == "Water")
    			{
    				world.spawnParticle("splash", x, y + 0.5D, z, 0D, 0D, 0D);
    				world.spawnParticle("splash", x, y + 0.5D, z, 0D, 0D, 0D);
       			}
    			else
    			{
			        // Red-dust particles take R, G and B in the three motion arguments.
			        world.spawnParticle("reddust", px,  py,  pz,  R, G, B);
			        world.spawnParticle("reddust", px2, py2, pz2, R, G, B);
       			}
   			}
    	}
    }

}
