package com.bravimex.theunderground.worldgenerator.blockpopulators;

import com.bravimex.theunderground.OreConfig;
import com.bravimex.theunderground.TheUnderground;

import java.util.Random;

import net.cubespace.Yamler.Config.InvalidConfigurationException;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.generator.BlockPopulator;

public class orePopulator extends BlockPopulator {

    private Material m;
    private int minY;
    private int maxY;
    private int rarity = 4;
    private int radius;

    /**
     * Creates an orePopulator object
     * @param m the {@link Material} of the ore
     * @param minY the min level of y where the ore will be generated
     * @param maxY the max level of y where the ore will be generated
     * @param rarity the rarity of the ore.
     * @param radius the radius of the ore vein.
     */
    public orePopulator(Material m, int minY, int maxY,int rarity,int radius) {
        // A config entry under the material name replaces all constructor arguments.
        if(TheUnderground.pConfig.getOreConfig().containsKey(m.toString())){ //read params from config.
            OreConfig oc = TheUnderground.pConfig.getOreConfig().get(m.toString());
            this.minY = oc.getMinY();
            this.maxY = oc.getMaxY();
            this.rarity = oc.getRarity();
            this.m = m;
            this.radius = oc.getRadius();
        }else{
            // With no entry, the constructor values are used and also written to the config.
            this.m = m;
            this.minY = minY;
            this.maxY = maxY;
            this.rarity = rarity;
            this.radius = radius;
            OreConfig oc = new OreConfig();
            oc.setMaxY(maxY);
            oc.setMinY(minY);
            oc.setRadius(radius);
            oc.setRarity(rarity);
            TheUnderground.pConfig.oreConfig.put(m.toString(),oc);
            try {
                TheUnderground.pConfig.save();
            } catch (InvalidConfigurationException e) {
                //we wont handle this. If it fails it's not worth it.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void populate(World world, Random random, Chunk source) {
        // The roll is 1 to rarity and passes only on 1, so a vein appears in 1 of rarity chunks.
        // With rarity 0 or less, nextInt throws.
        if( (random.nextInt((rarity-1)+1)+1) != 1) return; //Don't delete this.
        int x1 = (source.getX() << 4) + random.nextInt(16);
        int z1 = (source.getZ() << 4) + random.nextInt(16);
        // The center y is minY + radius to maxY + 2 * radius. For example, minY 10, maxY 30 and
        // radius 2 give 12 to 34.
        int y1 = (random.nextInt((maxY-minY+radius)+1)+minY+radius);
        // Scans a cube of side 2 * radius + 1 and turns each stone block to ore at 50 percent.
        for(int x = -radius;x <= radius;x++){
            for(int z = -radius;z <= radius;z++){
                for(int y = -radius;y <= radius;y++){
                    Block b = new Location(world,x1+x,y1+y,z1+z).getBlock();
                    if(random.nextInt(2)==1 && b.getType() == Material.STONE)
                        b.setType(m);
                }
            }
        }
    }
}
