/*
 * Loads game resources either from loose ".res" files in the jar or from one ".pak" pack at a
 * time, read wholly into memory. A resource is named by an int whose high 16 bits hold a pack id
 * and low 16 bits an index, with pack id 0 meaning a loose file. getResourceBytes splits that int,
 * calls loadPack when another pack is needed and indexes resourceData; findResource builds such
 * ints by matching a name hash against the loaded pack's table. The pack fields are static and
 * shared, so loading one pack drops the previous one, and arrays handed out earlier are no longer
 * held here.
 */
import game.constants.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public final class ResourceLoader implements Constants {
    
    // Stream of the pack being loaded
    private static DataInputStream packStream;
    
    /**
     * Name hash of each entry in the loaded pack, in file order; index i here is index i in
     * resourceData, and findResource compares these with String.hashCode values.
     */
    private static int[] resourceIds;
    private static int[] resourceFlags;
    private static int[] resourceSizes;
    private static byte[][] resourceData;
    /**
     * -1 means no pack loaded; findResource and getResourceBytes both test it.
     */
    private static int loadedPack = -1;  
    /**
     * Name table filled by the static block below and read only by getResourceId.
     */
    private static Hashtable resourceIndex;
    
    
    /**
     * Returns the number stored for the name, or -1 for an unknown name or an absent table.
     * Several names share a number, e.g. "bkg_cave_column" and "bkg_cave_machine_01" both give 6.
     */
    public static int getResourceId(String resName) {
        
        if (resourceIndex != null && resourceIndex.containsKey(resName))
            return ((Integer)resourceIndex.get(resName)).intValue();

		return -1;
	}

	public static byte[] getResourceBytes(int pakIdAndResIndex) {

		// -1 is the not-found value returned by findResource and getResourceId.
		if (pakIdAndResIndex == -1) return null;

		// Example: 0x00030005 gives res 5 in pack 3, while 0x0000000C gives pak 0 and reads the
		// file "12.res".
		int res = pakIdAndResIndex & 0xffff; // low 16 bits: resource index
		int pak = (pakIdAndResIndex >> 16) & 0xffff; // high 16 bits: pack id

		try {

			// Case the id is 0 means that the resource is in the filesystem
			// and not at the pack, so load it
			if (pak == 0) return readFile(res + ".res", true); 
			else if (loadedPack != pak) loadPack(pak);

			// If the pack could not be opened, resourceData is null here; an index past the table
			// fails the same way; both are caught and give null.
			return resourceData[res];	
		} 
		catch (Exception ex) { return null; }
	}
    
	public static byte[] getResource(String resName) {
        
        // Only the pack already in memory is searched; no pack is loaded here. The int returned
        // carries that pack's id, so getResourceBytes finds it loaded and does not reload.
        int pakIdAndResIndex = ResourceLoader.findResource(resName.hashCode());
        if ( pakIdAndResIndex != -1)
            return getResourceBytes(pakIdAndResIndex);
        
        return null;
    }
    
	public static InputStream openStream(int pakIdAndResIndex) {

        return new ByteArrayInputStream(getResourceBytes(pakIdAndResIndex));
    }
    
    public static InputStream getResourceAsStream(String resName) {
        
        try {

            // Class.getResourceAsStream gives null for a missing file, so skip throws and control
            // falls to the pack lookup below.
            InputStream ret = GameMIDlet.instance.getClass().getResourceAsStream("/" + resName);
            // skip the 4-byte header
            ret.skip(4);
            return ret;
        } catch (Exception e) {
            // The fallback searches the loaded pack by the name's hash; the whole name, not "/"
            // plus it, is hashed.
            return new ByteArrayInputStream(ResourceLoader.getResource(resName));
        }
    } 
    
    /**
     * Linear search, first match wins. Example: with pack 3 loaded and the hash found at entry 5,
     * the result is (3 << 16) | 5 = 0x30005.
     */
    public static int findResource(int hashName) {
        
		// if no packages loaded, or the pack's table failed to load, then resource not found
        if (loadedPack == -1 || resourceIds == null) return -1;

		// search in each entry and return if a hash match is found
		for (int i = 0; i < resourceIds.length; i++) {
            // A resource not in the loaded pack is not found even if another pack holds it.
            if (resourceIds[i] == hashName) {
		        return ((loadedPack << 16) | i);
            }
        }
		
		return -1;
	}
    
    static {
        
        // Runs once when the class is first used, before getResourceId can be called.
        resourceIndex = new Hashtable();
        resourceIndex.put("arrow", new Integer(2));
        resourceIndex.put("bkg_anemone_01", new Integer(25));
        resourceIndex.put("bkg_anemone_02", new Integer(29));
        resourceIndex.put("bkg_cave_column", new Integer(6));
        resourceIndex.put("bkg_cave_machine_01", new Integer(6));
        resourceIndex.put("bkg_cave_machine_02", new Integer(6));
        resourceIndex.put("bkg_cave_machine_03", new Integer(6));
        resourceIndex.put("bkg_cave_stone_01", new Integer(6));
        resourceIndex.put("bkg_cave_stone_02", new Integer(6));
        resourceIndex.put("bkg_cave_stone_03", new Integer(8));
        resourceIndex.put("bkg_cave_stone_04", new Integer(8));
        resourceIndex.put("bkg_cave_stone_05", new Integer(10));
        resourceIndex.put("bkg_cave_stone_06", new Integer(10));
        resourceIndex.put("bkg_cave_stone_07", new Integer(12));
        resourceIndex.put("bkg_ceiling_01", new Integer(6));
        resourceIndex.put("bkg_ceiling_02", new Integer(8));
        resourceIndex.put("bkg_ceiling_03", new Integer(10));
        resourceIndex.put("bkg_coralreef_01", new Integer(25));
        resourceIndex.put("bkg_coralreef_02", new Integer(25));
        resourceIndex.put("bkg_coralreef_03", new Integer(29));
        resourceIndex.put("bkg_coralreef_04", new Integer(29));
        resourceIndex.put("bkg_house_back_01", new Integer(25));
        resourceIndex.put("bkg_house_back_02", new Integer(25));
        resourceIndex.put("bkg_house_back_03", new Integer(25));
        resourceIndex.put("bkg_house_bob_01", new Integer(15));
        resourceIndex.put("bkg_house_bob_02", new Integer(29));
        resourceIndex.put("bkg_house_boss_01", new Integer(16));
        resourceIndex.put("bkg_house_boss_02", new Integer(29));
        resourceIndex.put("bkg_house_boss_03", new Integer(17));
        resourceIndex.put("bkg_house_boss_04", new Integer(18));
        resourceIndex.put("bkg_house_chum_bucket_01", new Integer(19));
        resourceIndex.put("bkg_house_krustykrab_01", new Integer(20));
        resourceIndex.put("bkg_house_sandy_01", new Integer(21));
        resourceIndex.put("bkg_photo", new Integer(6));
        resourceIndex.put("bkg_seaweed_back_01", new Integer(25));
        resourceIndex.put("bkg_seaweed_back_04", new Integer(29));
        resourceIndex.put("bkg_sign_bubble_bass", new Integer(25));
        resourceIndex.put("bkg_sign_jellyfish", new Integer(25));
        resourceIndex.put("bkg_stone_01", new Integer(25));
        resourceIndex.put("bkg_stone_02", new Integer(25));
        resourceIndex.put("bkg_stone_03", new Integer(25));
        resourceIndex.put("bkg_stone_04", new Integer(25));
        resourceIndex.put("bkg_stone_05", new Integer(25));
        resourceIndex.put("bkg_stone_06", new Integer(25));
        resourceIndex.put("bkg_stone_07", new Integer(25));
        resourceIndex.put("bkg_stone_08", new Integer(25));
        resourceIndex.put("bkg_stone_09", new Integer(29));
        resourceIndex.put("bkg_stone_10", new Integer(29));
        resourceIndex.put("bkg_stone_11", new Integer(29));
        resourceIndex.put("bkg_stone_12", new Integer(29));
        resourceIndex.put("bob", new Integer(4));
        resourceIndex.put("bubble_bass", new Integer(9));
        resourceIndex.put("doodle_bob", new Integer(7));
        resourceIndex.put("dutchman", new Integer(5));
        resourceIndex.put("mr_krabs", new Integer(24));
        resourceIndex.put("obj_big_jelly", new Integer(30));
        resourceIndex.put("obj_bubble_machine", new Integer(31));
        resourceIndex.put("obj_bubble_plataform_01", new Integer(13));
        resourceIndex.put("obj_bucket_fish", new Integer(25));
        resourceIndex.put("obj_doodle_squidward", new Integer(29));
        resourceIndex.put("obj_effects", new Integer(3));
        resourceIndex.put("obj_explosion", new Integer(14));
        resourceIndex.put("obj_fish", new Integer(25));
        resourceIndex.put("obj_fly_plataform_01", new Integer(25));
        resourceIndex.put("obj_fly_plataform_02", new Integer(25));
        resourceIndex.put("obj_fly_plataform_03", new Integer(29));
        resourceIndex.put("obj_fly_plataform_04", new Integer(29));
        resourceIndex.put("obj_geyser", new Integer(25));
        resourceIndex.put("obj_item_gary", new Integer(22));
        resourceIndex.put("obj_item_hamburguer", new Integer(22));
        resourceIndex.put("obj_item_net", new Integer(22));
        resourceIndex.put("obj_item_patrick", new Integer(22));
        resourceIndex.put("obj_item_remote_control", new Integer(22));
        resourceIndex.put("obj_jellyfish", new Integer(23));
        resourceIndex.put("obj_lavahole", new Integer(25));
        resourceIndex.put("obj_nerd_fish", new Integer(25));
        resourceIndex.put("obj_patrick", new Integer(27));
        resourceIndex.put("obj_sandy", new Integer(25));
        resourceIndex.put("obj_shell", new Integer(25));
        resourceIndex.put("obj_spike_01", new Integer(29));
        resourceIndex.put("obj_squidward", new Integer(25));
        resourceIndex.put("obj_stonefish", new Integer(25));
        resourceIndex.put("obj_switch", new Integer(32));
        resourceIndex.put("obj_trap_light", new Integer(32));
        resourceIndex.put("parallax", new Integer(26));
        resourceIndex.put("plankton_robot", new Integer(11));
        resourceIndex.put("robot_bob", new Integer(28));
        resourceIndex.put("meta_boss", new Integer(25));
        resourceIndex.put("meta_end_level", new Integer(25));
    }
    
    // Read a file from the jar
    private static byte[] readFile(String path, boolean discardCLDCHeader) {
        // Any failure, including a missing file that yields a null stream, returns null instead of
        // throwing.
        try {
            InputStream stream;
            // Bytes are copied one read() call at a time into this buffer, after the 4-byte skip.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            // load the file as a resource
            stream = GameMIDlet.instance.getClass()
                    .getResourceAsStream("/" + path);
            
            // skip the 4-byte header
            stream.skip(4);
            
            // read the file
            int b = 0;
            while ((b = stream.read()) != -1) baos.write(b);          
            stream.close();
            return baos.toByteArray();
        } 
        catch (Exception e) { return null; }
    }
        
    // remove the loaded pack from memory
    public static void unloadPack() {
        
        // free all data                
        loadedPack = -1;
        // The arrays are dropped so the System.gc() below can reclaim the pack data.
        resourceFlags = null;
        resourceSizes = null;
        resourceIds = null;
        resourceData = null;
        
        // close the loaded file
        try { 
            // After a full load packStream is already closed; closing it again here is inside the
            // try.
            if (packStream != null) {
                packStream.close();
                packStream = null;
            }
        } catch (Exception e) { }
        
        System.gc();
    }
    
    /**
     * Reads a whole pack into memory. Layout, all big-endian through DataInputStream: a short
     * entry count, then for each entry three ints (name hash, flags, size), then each entry's
     * bytes in table order. Asking for the pack already loaded returns at once.
     */
    public static void loadPack(int pakId) {
           
        // If the pack is already loaded the just exit
        if (pakId == loadedPack) return;
        
        // If have a loaded pack, unload it
        if (loadedPack != -1)
            unloadPack();
        
        // Run GC to get the max memory posible
        System.gc();
        
        // The id is recorded before reading; only a failure to open the file resets it to -1. A
        // failure while reading leaves it set, with the arrays filled only as far as the read got.
        loadedPack = pakId;
        
        // attemp to load the pack file
        try {
            InputStream stream = GameMIDlet.instance.getClass()
                                 .getResourceAsStream("/" + pakId + ".pak");
            // a pack missing from the jar gives a null stream, a failure to open
            if (stream == null) throw new Exception();
            // packStream is kept in a static so unloadPack can close it.
            packStream = new DataInputStream(stream);
        }
        catch (Exception e ) {
            loadedPack = -1;
            return;
        }
        
        try {

            int i;
            // The count is a signed short, so at most 32767 entries; a negative count fails in the
            // array allocation below and is caught.
            short totalResource = 0;
        
            // read header, total of resource that this file have
            totalResource = packStream.readShort();
            
            // These three arrays come before resourceData, so a table read failure leaves
            // resourceData null and lookups return null.
            resourceFlags = new int[totalResource];
            resourceSizes = new int[totalResource];
            resourceIds = new int[totalResource];
            
            // read informations of the resource: name hash, flags and size
            for (i = 0; i < totalResource; i++) {
                
                // The order hash, flags, size must match the pack layout; swapping these reads
                // misaligns every later entry.
                resourceIds[i] = packStream.readInt();
                resourceFlags[i] = packStream.readInt();
                resourceSizes[i] = packStream.readInt();
            }
            
            // Allocate the resources
            resourceData = new byte[totalResource][];
            
            // Load all resources at memory
            for (i = 0; i < totalResource; i++) {
 
                // Sizes come from the table; readFully throws EOFException if the file ends before
                // an entry is complete.
                resourceData[i] = new byte[resourceSizes[i]];
                packStream.readFully(resourceData[i]);
            }
            
            // Free no more utilized vars
            resourceFlags = null;
            resourceSizes = null;

            packStream.close();
        }
        catch (Exception e) {
            
            // The error is only printed; nothing is retried and the caller is not told.
            e.printStackTrace();
        }
        
    }
}
