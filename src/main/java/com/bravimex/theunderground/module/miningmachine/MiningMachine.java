/*
 * Runs a player-owned mining machine that digs a 3x3 shaft straight down below its location,
 * spending one fuel unit per level, and passes mined items to a hopper touching it or drops them.
 * start() takes fuel, lights the furnace above the machine, powers its lever, lowers the pipe to
 * its stored depth with falling blocks, and schedules a particle task and a dig task. Digging
 * happens only while pipeStatus is DIGGING. stop() unpowers the lever, unlights the furnace,
 * cancels both tasks and raises the pipe until the status becomes INSIDE_IN_MACHINE. location,
 * leverLocation and inventory must be set before start().
 */
package com.bravimex.theunderground.module.miningmachine;

import com.bravimex.theunderground.TheUnderground;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Hopper;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Lever;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

@SuppressWarnings("all")
public class MiningMachine {

	/**
	 * Pipe animation state: start() passes through GOING_DOWN to DIGGING, and stop() passes
	 * through GOING_UP to INSIDE_IN_MACHINE. The dig task and the break effects act only in
	 * DIGGING.
	 */
	public enum PipeStatus {
		DIGGING, GOING_UP, GOING_DOWN, INSIDE_IN_MACHINE;
	}

	private UUID owner;

	private Inventory inventory;

	/**
	 * Depth of the pipe below the machine. It is kept after stop(), so the next start() lowers the
	 * pipe to the same depth and digging then continues one level further down.
	 */
	private int pipeLength = 0;

	private Location leverLocation;
	private Location location;

	/**
	 * Levels left before another fuel item must be taken from the inventory; each successful
	 * digDown() spends one.
	 */
	private int fuel = 0;

	private BukkitTask task = null;

	private PipeStatus pipeStatus = PipeStatus.INSIDE_IN_MACHINE;

	private BukkitTask particleTask = null;

	public MiningMachine(UUID owner) {
		this.owner = owner;
	}

	public int getPipeLenght() {
		return this.pipeLength;
	}

	public void setPipeLenght(int pipeLenght) {
		this.pipeLength = pipeLenght;
	}

	public boolean isRunning() {
		return this.task != null;
	}

	public void sendMessageToOwner(String s) {
		Player p = Bukkit.getPlayer(owner);

		if (p == null) {
			return;
		}

		p.sendMessage(s);
	}

	public void start() {
		if (!this.checkFuel()) {
			return;
		}

		// The data value is read before the type change and written back afterwards, so the lit
		// furnace keeps the data of the block it replaces.
		byte data = getLocation().add(0D, 1D, 0D).getBlock().getData();

		getLocation().add(0D, 1D, 0D).getBlock()
				.setType(Material.BURNING_FURNACE);

		getLocation().add(0D, 1D, 0D).getBlock().setData(data);

		// The lever's powered flag lives in its block data. Writing it back with physics off
		// changes the lever without triggering physics updates.
		Lever lever = (Lever) getLeverLocation().getBlock().getState().getData();
		lever.setPowered(true);
		getLeverLocation().getBlock().setData(lever.getData(), false);

		if (pipeLength != 0) {
			setPipeStatus(PipeStatus.GOING_DOWN);

			// Bottom end of the pipe
			final Location pipeEnd = getLocation().add(0.0D, -pipeLength, 0D);

			// Clear the pipe end
			pipeEnd.getBlock().setType(Material.AIR);
			// Spawn from start
			new BukkitRunnable() {

				// Spawned one block under the machine as soon as the runnable is built. Each tick
				// its velocity is reset to 0.4 down. Once its block Y reaches the pipe end, it
				// becomes a real hopper and digging may begin.
				FallingBlock falling = pipeEnd.getWorld().spawnFallingBlock(getLocation().add(0D, -1D, 0D), Material.HOPPER, (byte) 0);

				@Override
				public void run() {
					falling.setVelocity(new Vector(0D, -0.4D, 0D));

					if (falling.getLocation().getBlockY() <= pipeEnd.getBlockY()) {
						falling.getLocation().getBlock().setType(Material.HOPPER);

						falling.remove();
						setPipeStatus(PipeStatus.DIGGING);
						cancel();
					}
				}
			}.runTaskTimer(TheUnderground.p, 0L, 1);

			// Each cell between the machine and the pipe end gets its own falling wall from the
			// same start point. With pipeLength 4, walls land at depths 1 to 3 and the hopper
			// takes depth 4.
			for (int x = 1; x < pipeLength; x++) {

				getLocation().add(0D, -x, 0D).getBlock().setType(Material.AIR);

				final int pl = x;

				new BukkitRunnable() {

					FallingBlock falling = getLocation().getWorld().spawnFallingBlock(getLocation().add(0D, -1D, 0D), Material.COBBLE_WALL, (byte) 0);

					@Override
					public void run() {

						falling.setVelocity(new Vector(0D, -0.385D, 0D));

						// Whole-block heights are compared, so the wall is placed as soon as it
						// falls into its target cell.
						if ((int) falling.getLocation().getY() <= (int) getLocation().add(0D, -pl, 0D).getY()) {

							getLocation().add(0D, -pl, 0D).getBlock().setTypeId(Material.COBBLE_WALL.getId(), false);
							falling.remove();

							cancel();
						}
					}
				}.runTaskTimer(TheUnderground.p, 0L, 1);
			}
		} else {
			setPipeStatus(PipeStatus.DIGGING);
		}

		// Every 10 ticks this shows smoke and plays a piston sound, even while the pipe is still
		// moving. Break effects appear only while DIGGING, on the layer the next dig will clear.
		particleTask = new BukkitRunnable() {

			@Override
			public void run() {
				try {
					ParticleEffect.SMOKE_LARGE.display(new Vector(0.2f, 0.3f, 0.2f), 0.1f, getLocation(), 20);
				} catch (Exception e) {
					e.printStackTrace();
				}
				getLocation().getWorld().playSound(getLocation(), Sound.PISTON_EXTEND, 1, 1);

				if (pipeStatus != PipeStatus.DIGGING) {
					return;
				}

				// Break effects on the 3x3 layer below the pipe
				Location below = getLocation().add(0D, -(pipeLength + 1), 0D);

				int range = 3;

				int minX = below.getBlockX() - (range / 2);
				int minY = below.getBlockY();
				int minZ = below.getBlockZ() - (range / 2);

				for (int x = minX; x < minX + range; x++) {
					for (int z = minZ; z < minZ + range; z++) {
						Block block = below.getWorld().getBlockAt(x, minY, z);

						if (block.getType() != Material.BEDROCK && block.getType() != Material.AIR) {
							below.getWorld().playEffect(block.getLocation(), Effect.STEP_SOUND, block.getType());
						}
					}
				}
			}
		}.runTaskTimer(TheUnderground.p, 0L, 10);

		// Digs one level every 50 ticks after a 50-tick delay. While the pipe is still moving, the
		// tick is skipped and no fuel is spent.
		task = new BukkitRunnable() {
			@Override
			public void run() {

				if (getPipeStatus() != PipeStatus.DIGGING) {
					return;
				}

				for (ItemStack stack : digDown()) {
					dropItem(stack);
				}
			}
		}.runTaskTimer(TheUnderground.p, 50L, 50L);
	}

	public void stop() {
		// GOING_UP is set first. A later checkFuel() then no longer calls stop() again, and the
		// last runnable below keeps running only while this status holds.
		setPipeStatus(PipeStatus.GOING_UP);

		if (task != null) {
			task.cancel();
			task = null;
		}

		if (this.particleTask != null) {
			this.particleTask.cancel();
			this.particleTask = null;
		}

		Lever lever = (Lever) getLeverLocation().getBlock().getState().getData();
		lever.setPowered(false);
		getLeverLocation().getBlock().setData(lever.getData(), false);

		byte data = getLocation().add(0D, 1, 0D).getBlock().getData();

		getLocation().add(0D, 1D, 0D).getBlock().setType(Material.FURNACE);
		getLocation().add(0D, 1D, 0D).getBlock().setData(data);

		if (pipeLength != 0) {

			// Bottom end of the pipe
			final Location pipeBottom = getLocation().add(0.0D, -pipeLength, 0D);

			// Clear the pipe end
			pipeBottom.getBlock().setType(Material.AIR);

			// Spawn from start
			new BukkitRunnable() {

				// Whenever the rising hopper is inside a cobblestone wall block, a second falling
				// wall is spawned there and lifted until it sits just under the machine.
				FallingBlock falling = pipeBottom.getWorld().spawnFallingBlock(pipeBottom.add(0D, 1D, 0D), Material.HOPPER, (byte) 0);

				@Override
				public void run() {

					falling.setVelocity(new Vector(0D, 0.4D, 0D));

					if (falling.getLocation().getBlock().getType() == Material.COBBLE_WALL) {

						new BukkitRunnable() {

							FallingBlock fallingUp;

							{
								fallingUp = falling.getWorld().spawnFallingBlock(falling.getLocation().getBlock().getLocation(), Material.COBBLE_WALL, (byte) 0);
							}

							@Override
							public void run() {

								fallingUp.setVelocity(new Vector(0D, 0.4D, 0D));

								if (fallingUp.getLocation().getY() > getLocation().getBlockY() - 0.5D) {
									fallingUp.remove();
									cancel();
								}

							}

						}.runTaskTimer(TheUnderground.p, 0L, 1L);

					}

					// Once the hopper reaches the cell directly under the machine, the pipe counts
					// as retracted. This status change also ends the rising wall runnables.
					if (falling.getLocation().getY() > getLocation().getBlockY() - 1) {
						falling.remove();
						setPipeStatus(PipeStatus.INSIDE_IN_MACHINE);
						cancel();
					}
				}
			}.runTaskTimer(TheUnderground.p, 0L, 1);

			for (int x = 1; x < pipeLength; x++) {

				final Location pipeCell = getLocation().add(0D, -x, 0D).getBlock().getLocation();

				getLocation().add(0D, -x, 0D).getBlock().setType(Material.AIR);

				// Each wall rises from one block above its cleared cell. All of them are removed
				// once the hopper runnable sets INSIDE_IN_MACHINE.
				new BukkitRunnable() {

					FallingBlock falling = pipeCell.getWorld().spawnFallingBlock(pipeCell.add(0D, 1D, 0D), Material.COBBLE_WALL, (byte) 0);

					@Override
					public void run() {

						falling.setVelocity(new Vector(0D, 0.4D, 0D));

						if (getPipeStatus() == PipeStatus.INSIDE_IN_MACHINE || falling.getLocation().getY() > getLocation().getBlockY() - 0.5D) {
							falling.remove();
							cancel();
						}
					}
				}.runTaskTimer(TheUnderground.p, 0L, 1);
			}

			// Keeps a wall in the cell under the machine by teleporting it back every run, until
			// the status leaves GOING_UP.
			new BukkitRunnable() {

				FallingBlock falling = getLocation().getWorld().spawnFallingBlock(getLocation().add(0D, -1D, 0D), Material.COBBLE_WALL, (byte) 0);

				@Override
				public void run() {

					falling.teleport(getLocation().add(0D, -1D, 0D).getBlock().getLocation());

					falling.setVelocity(new Vector(0D, 0.2D, 0D));

					if (!(getPipeStatus() == PipeStatus.GOING_UP)) {
						falling.remove();
						cancel();
					}

				}
			}.runTaskTimer(TheUnderground.p, 0L, 0L);
		} else {
			setPipeStatus(PipeStatus.INSIDE_IN_MACHINE);
		}
	}

	/**
	 * Refills only when fuel has run out, taking one item of the configured fuel material from the
	 * first matching slot. The name is upper-cased and resolved with Material.valueOf, which
	 * throws for an unknown name. When fuel is still zero, it tells the owner and stops a machine
	 * that is digging.
	 */
	private boolean checkFuel() {

		if (fuel <= 0) {
			// slot starts at -1 and is raised before any check, so it equals the index of the
			// current stack; a fuel stack at index 2 is reached with slot 2.
			int slot = -1;
			for (ItemStack stack : inventory.getContents().clone()) {
				slot++;

				if (stack == null || stack.getType() != Material.valueOf(TheUnderground.pConfig.getFuelMaterial().toUpperCase())) {
					continue;
				}

				// A last item clears the slot; otherwise the stack shrinks by one. Either way fuel
				// is reset to the configured levels per item.
				if (inventory.getItem(slot).getAmount() == 1) {
					inventory.setItem(slot, null);
					fuel = TheUnderground.pConfig.getYLevelsPerFuel();
					break;
				}

				inventory.getItem(slot).setAmount(inventory.getItem(slot).getAmount() - 1);

				fuel = TheUnderground.pConfig.getYLevelsPerFuel();
				break;
			}
		}

		boolean hasFuel = fuel > 0;

		if (!hasFuel) {
			this.sendMessageToOwner("§cThe mining machine is out of fuel!");

			if (this.pipeStatus == PipeStatus.DIGGING) {
				this.stop();
			}
		}

		return hasFuel;
	}

	/**
	 * Digs one level. It spends one fuel, extends the pipe by one, clears the 3x3 layer at the new
	 * depth except air and bedrock, and returns what that layer yields. It returns an empty list
	 * when fuel runs out or the shaft ends.
	 */
	private ArrayList<ItemStack> digDown() {
		ArrayList<ItemStack> items = new ArrayList<ItemStack>();

		// checkFuel() may call stop() here, which cancels the very dig task that is running this
		// method.
		checkFuel();

		if (fuel <= 0) {
			return items;
		}

		pipeLength++;
		fuel--;

		Location target = getLocation().add(0, -pipeLength, 0);

		// Digging ends at bedrock or at Y 3. pipeLength is stepped back before stop(), so it still
		// points at the last level actually dug and stop() leaves the target block as it is.
		if (target.getBlock().getType() == Material.BEDROCK || target.getBlockY() == 3) {
			pipeLength--;
			this.stop();
			return items;
		}

		int range = 3;

		int minX = target.getBlockX() - (range / 2);
		int minY = target.getBlockY();
		int minZ = target.getBlockZ() - (range / 2);

		for (int x = minX; x < minX + range; x++) {
			for (int z = minZ; z < minZ + range; z++) {
				Block block = target.getWorld().getBlockAt(x, minY, z);

				if (block.getType() == Material.BEDROCK || block.getType() == Material.AIR) {
					continue;
				}

				// Lava is always removed. It yields a lava bucket only when an empty bucket can be
				// taken from the inventory; otherwise it yields nothing.
				if (block.getType() == Material.LAVA || block.getType() == Material.STATIONARY_LAVA) {
					if (inventory.contains(Material.BUCKET)) {

						int bucketSlot = 0;
						// bucketSlot is raised for every skipped stack, so it matches the content
						// index of the bucket found.
						for (ItemStack stack : inventory.getContents().clone()) {

							if (stack == null) {
								bucketSlot++;
								continue;
							}

							if (stack.getType() == Material.BUCKET) {

								if (stack.getAmount() > 1) {
									inventory.getItem(bucketSlot).setAmount(stack.getAmount() - 1);
								} else {
									inventory.setItem(bucketSlot, null);
								}

								items.add(new ItemStack(Material.LAVA_BUCKET));
								break;
							}

							bucketSlot++;
						}
					}
				} else {
					items.add(getItemStack(block));
				}

				target.getWorld().playEffect(block.getLocation(), Effect.STEP_SOUND, block.getType());
				block.setType(Material.AIR);
			}
		}

		// Rebuilds the pipe with the hopper at the bottom and walls in the cells between it and
		// the machine. The wall under the machine is set only now, so a first dig still digs the
		// block that lay there.
		getLocation().add(0, -1, 0).getBlock().setType(Material.COBBLE_WALL);
		target.getBlock().setType(Material.HOPPER);
		for (int x = 1; x < pipeLength; x++) {
			getLocation().add(0D, -x, 0D).getBlock().setType(Material.COBBLE_WALL);
		}
		return items;
	}

	/**
	 * Coal ore yields coal. Every other block, other ores included, yields one item of its own
	 * material.
	 */
	private ItemStack getItemStack(Block block) {

		switch (block.getType()) {

			case COAL_ORE: {
				return new ItemStack(Material.COAL);
			}

			default: {
				return new ItemStack(block.getType());
			}

		}

	}

	/**
	 * Gives a mined stack to the first hopper found next to the machine block and drops any
	 * overflow. With no hopper, the whole stack is tossed upward from the machine.
	 */
	private void dropItem(ItemStack stack) {

		if ((stack == null) || stack.getType() == Material.AIR) {
			return;
		}

		ArrayList<Hopper> hoppers = new ArrayList<Hopper>();

		// The loop breaks at the first hopper, so the list holds at most one.
		for (BlockFace face : BlockFace.values()) {
			Block bl = getLocation().getBlock().getRelative(face);

			if (bl == null || bl.getType() != Material.HOPPER) continue;
			hoppers.add((Hopper) bl.getState());
			break;
		}

		if (hoppers.size() == 0) {
			Item item = getLocation().getWorld().dropItem(getLocation(), stack);
			item.setVelocity(new Vector(0.0D, 0.5D, 0.0D));
		} else {
			for (Hopper hopper : hoppers) {

				// addItem keys what did not fit by argument index, so with one argument any
				// leftover is under key 0.
				HashMap<Integer, ItemStack> leftOver = hopper.getInventory().addItem(stack);

				if (leftOver.isEmpty()) {
					break;
				}

				Item item = getLocation().getWorld().dropItem(getLocation(), new ItemStack(leftOver.get(0).getType(), leftOver.get(0).getAmount()));
				item.setVelocity(new Vector(0.0D, 0.5D, 0.0D));
			}
		}

	}

	/**
	 * Returns a copy because callers chain Location.add, which changes the object it is called on.
	 * Without the clone, each add would move the stored machine location.
	 */
	public Location getLocation() {
		return location.clone();
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void setInventory(Inventory inventory) {
		this.inventory = inventory;
	}

	public Location getLeverLocation() {
		return leverLocation.clone();
	}

	public void setLeverLocation(Location leverLocation) {
		this.leverLocation = leverLocation;
	}

	public int getFuel() {
		return this.fuel;
	}

	public void setFuel(int fuel) {
		this.fuel = fuel;
	}

	public PipeStatus getPipeStatus() {
		return pipeStatus;
	}

	public void setPipeStatus(PipeStatus pipeStatus) {
		this.pipeStatus = pipeStatus;
	}

	/**
	 * Spans from the block at the pipe's bottom end to the machine block, both in whole block
	 * coordinates.
	 */
	public Pipe getPipe() {
		Location l1 = getLocation().add(0D, -pipeLength, 0D);
		Location l2 = getLocation();

		return new Pipe(new Vector(l1.getBlockX(), l1.getBlockY(), l1.getBlockZ()),
				new Vector(l2.getBlockX(), l2.getBlockY(), l2.getBlockZ()));
	}

	public UUID getOwner() {
		return owner;
	}

	public void setOwner(UUID owner) {
		this.owner = owner;
	}
}
