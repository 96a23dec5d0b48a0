/*
 * Carves occasional underground rooms as chunks are populated: about 6 in 100 chunks get a large
 * ball-shaped cave at a random spot, a second ball offset along z, and a cube of air joining them.
 * The balls are hollowed out of stone, and their outer shell is decorated at random with another
 * block, water, chests, skeleton spawners and vines. The cube then clears everything except water.
 * placeBlockAtGround is a separate helper that climbs from a height to the first air block and
 * sets a material there.
 */
package com.bravimex.theunderground.worldgenerator.blockpopulators;

import com.bravimex.theunderground.worldgenerator.utils.Schematic;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.CreatureType;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class chestRoomPopulator extends BlockPopulator {

    @Override
    public void populate(World world, Random random, Chunk source) {
        /**No need for WorldUtils here.**/
        int chance = random.nextInt(100);   //Get random int from 0 - 99!
        // nextInt(100) gives 0 to 99 and only 0 to 5 pass, so 6 in 100 chunks get a room.
        if (chance > 5) {  //If the chance is greater than 5, return!
            return;
        }
        // Shifting the chunk coordinate left by 4 multiplies it by 16, giving the chunk's lowest
        // block coordinate; for chunk x 3 and a roll of 7 the center x is 55.
        int centerX = (source.getX() << 4) + random.nextInt(16);
        int centerZ = (source.getZ() << 4) + random.nextInt(16);
        int centerY = random.nextInt(41) + 20;  //Get y value between 20 - 60.
        // Schematic.canPopulate decides whether this spot may be used; if it refuses, nothing is
        // carved in this chunk.
        if (!Schematic.canPopulate(new Location(world, centerX, centerY, centerZ))) {
            return;
        }


        clearBlob(centerX, centerY, centerZ, 8, world, random);  //Create the big main room.
        // rand0 is 1 to 3, so the second ball sits 1 to 3 blocks along x and 6 to 8 blocks toward
        // negative z; with rand0 2 it is centered at x + 2, z - 7.
        int rand0 = random.nextInt(3) + 1;
        clearBlob(centerX + rand0, centerY, centerZ - 5 - rand0, 8, world, random); //Get a rand. small room

        // Integer division places the joining cube: rand0 1 gives x + 0, z - 2; rand0 2 and 3 both
        // give x + 1, z - 1. It runs last, so it cuts through whatever the two balls left.
        removeBlob(centerX + rand0 / 2, centerY, centerZ - (5 - rand0) / 2, 6, world, random);  //TODO Make the mid blob deformed + procedural using the random engine.
    }

    /**
     * Starts one block above centerY and moves up the column offset by rand on both x and z until
     * it finds air, then sets m there and fills the column beneath it with stone.
     */
    public void placeBlockAtGround(Material m, int centerX, int centerY, int centerZ, World w, int rand) {
        boolean found = false;
        while (!found) {
            centerY++; //ascend until we find air.
            Block b = w.getBlockAt(new Location(w, centerX + rand, centerY, centerZ + rand));
            if (b.getType() == Material.AIR && !b.isLiquid()) {
                b.setType(m);
                for (int x = 1; x < 7; x++) {
                    Block b2 = w.getBlockAt(new Location(w, centerX + rand, centerY - x, centerZ + rand)); //Fill up to 6 blocks below with stone, stopping at water.
                    if (b2.getType() == Material.WATER) {
                        break;
                    }
                    b2.setType(Material.STONE);
                }
                found = true;
                return;
            }
        }
    }

    /**
     * Only stone blocks in the cube are touched, and only those closer than size to the center,
     * measured to each block's corner location. Blocks farther than size - 1 form a one-block
     * shell that gets decorated; all nearer blocks become air, so the room is a hollow ball.
     */
    private void clearBlob(int xx, int yy, int zz, int size, World world, Random random) {  //TODO Maybe move this into the utils
        Location center = new Location(world, xx, yy, zz);
        // For size 8, x, y and z run from -8 to 9.
        for (int x = size * -1; x < size + 2; ++x) {
            for (int z = size * -1; z < size + 2; ++z) {
                for (int y = size * -1; y < size + 2; ++y) {
                    Block block = world.getBlockAt(xx + x, yy + y, zz + z);
                    if (block == null || block.getType() != Material.STONE)
                        continue;
                    double distance = center.distance(block.getLocation());
                    if (distance < size) {
                        Material replace = Material.AIR;
                        if (distance > size - 1) { //TODO more random
                            // About 1 in 32 shell blocks stays stone, which gives the wall a
                            // ragged edge.
                            if (random.nextInt(32) == 1 || block.isLiquid() || block.getType() == Material.BEDROCK ||
                                    block.getType() == Material.SAND
                                    || block.getType() == Material.SANDSTONE || block.getType() == Material.ICE)
                                continue;
                            // r is 1 to 10 and picks the decoration: 2 or 5 gives the block looked
                            // up by id 98; below offset -3 every other value gives water; at
                            // offset -3, 9 gives a chest and 8 a spawner; in all other cases 7 to
                            // 10 give vines, and 1, 3, 4 and 6 leave stone.
                            int r = random.nextInt(10) + 1;
                            if (r == 5 || r == 2) { //Random stone brick blocks.
                                block.setType(Material.getMaterial(98));
                                continue;
                            }
                            if (y < -3 && yy + y < 80) { //Lower part of the shell below y 80 becomes water.
                                replace = Material.WATER;
                                block.setType(replace);
                                continue;
                            }
                            // The chest sits at offset -3, one layer above where the water starts,
                            // so the loop below turns up to six water blocks under it into stone;
                            // it stops at the first block that is not water.
                            if (y == -3 && r == 9) {  //Place a chest
                                block.setType(Material.CHEST);
                                Chest c = (Chest) block.getState(); //Cast to chest.
                                Inventory inv = c.getBlockInventory(); //Get chests Inv.
                                for (int i = 0; i < 8; i++) { //Get 8 items to add
                                    ItemStack randomItem = null;
                                    if (randomItem != null) {
                                        inv.setItem(random.nextInt(inv.getSize()), randomItem);
                                    }
                                }
                                for (int q = 1; q < 7; q++) {
                                    Block b2 = world.getBlockAt(block.getLocation().add(new Vector(0, -q, 0))); //Replace water below with stone, up to 6 blocks.
                                    if (b2.getType() != Material.WATER) {
                                        break;
                                    }
                                    b2.setType(Material.STONE);
                                }
                                continue;
                            }
                            // Gets the same stone support as the chest; the instanceof test guards
                            // the cast in case the block's state is not a spawner.
                            if (y == -3 && r == 8) {  //Place a spawner
                                block.setType(Material.MOB_SPAWNER);
                                for (int q = 1; q < 7; q++) {
                                    Block b2 = world.getBlockAt(block.getLocation().add(new Vector(0, -q, 0))); //Replace water below with stone, up to 6 blocks.
                                    if (b2.getType() != Material.WATER) {
                                        break;
                                    }
                                    b2.setType(Material.STONE);
                                }
                                if (block.getState() instanceof CreatureSpawner) {
                                    CreatureSpawner cs = (CreatureSpawner) block.getState(); //Cast to spawner
                                    cs.setCreatureType(CreatureType.SKELETON);
                                }
                                continue;
                            }
                            if (r > 6) {  //Vines
                                // d is 2 to 4 and is written as the vine data value with physics
                                // off. The loop bound calls nextInt on every check, so the column
                                // length is redrawn as the loop runs; the column stops at water,
                                // and each block in it is also given the jungle biome.
                                int d = random.nextInt(3) + 2;
                                for (int q = 0; q < random.nextInt(4) + 2; q++) {
                                    Location l2 = block.getLocation().clone().add(0, -q, 0);
                                    if (l2.getBlock().getType() == Material.WATER) {
                                        break;
                                    }
                                    l2.getBlock().setBiome(Biome.JUNGLE);
                                    l2.getBlock().setTypeIdAndData(Material.VINE.getId(), (byte) d, false);
                                }
                            }
                            continue;
                        }
                        // Reached only by blocks within size - 1 of the center, which become air.
                        if (block.isLiquid() || block.getType() == Material.BEDROCK ||
                                block.getType() == Material.SAND
                                || block.getType() == Material.SANDSTONE || block.getType() == Material.ICE)
                            continue;
                        block.setType(replace);
                    }
                }
            }
        }
    }

    /**
     * Clears a cube running from -size to size - 1 on each axis rather than a ball, so size 6
     * gives 12 blocks across. Every block except water becomes air, whatever its type, so the
     * water laid in the balls' shells is kept.
     */
    private void removeBlob(int xx, int yy, int zz, int size, World world, Random random) { //TODO Remove this, use deform in the other.
        for (int x = size * -1; x < size; ++x) {
            for (int z = size * -1; z < size; ++z) {
                for (int y = size * -1; y < size; ++y) {
                    Block block = world.getBlockAt(xx + x, yy + y, zz + z);
                    if (block == null)
                        continue;
                    if (block.getType() == Material.WATER) {
                        continue;
                    }
                    block.setType(Material.AIR);
                }
            }
        }
    }

}
