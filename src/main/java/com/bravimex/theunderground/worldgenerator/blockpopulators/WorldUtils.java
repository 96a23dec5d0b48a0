/*
 * Resolves server classes by reflection for the world at a given location and holds them with that
 * world's handle and a random source, while two static helpers copy and delete file trees
 * recursively. The constructor finds packages by probing each loaded package for a class name,
 * loads related classes from those packages, then invokes getHandle on the world. If any step
 * throws, the handle and random fields are set to null and the stack trace is printed.
 */
package com.bravimex.theunderground.worldgenerator.blockpopulators;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Location;

public class WorldUtils {
    public String pckCraft;
    public String pckMinecraft;
    public Object oCraftWorldHandle;
    public Random oRandom;
    public Class<?> clObjGenerator;
    public Class<?> clObjWorld;
    public Class<?> clObjWorldServer;
    public Class<?> clObjWorldProvider;
    public Class<?> clObjStrucBox;
    public Class<?> clObjStruc;
    public static Logger log;

    /**
     * Returns the first package, in the order Package.getPackages lists them, that holds a class
     * with the given simple name, or null if none does; Class.forName also initializes the class
     * it finds.
     */
    private String FindPackage(String className) {
        for (Package p : Package.getPackages()) {
            String pack = p.getName();
            String tentative = pack + "." + className;
            try {
                Class.forName(tentative);
                return pack;// We found a match. Yay!
            } catch (ClassNotFoundException e) {}
        }
        return null;
    }


    public WorldUtils(Location l, String nameClass, Random r) {
        try {
            this.pckCraft = FindPackage("CraftWorld");
            // The two package fields are searched separately, the second by the caller's class
            // name, and the remaining classes are loaded from that same package.
            Class<?> clObjCraftWorld = Class.forName(this.pckCraft + ".CraftWorld");
            this.pckMinecraft = FindPackage(nameClass);
            this.clObjGenerator = Class.forName(this.pckMinecraft + "." + nameClass);
            this.clObjWorld = Class.forName(this.pckMinecraft + ".World");
            this.clObjWorldServer = Class.forName(this.pckMinecraft + ".WorldServer");
            this.clObjWorldProvider = Class.forName(this.pckMinecraft + ".WorldProvider");
            this.clObjStrucBox = Class.forName(this.pckMinecraft + ".StructureBoundingBox");
            this.clObjStruc = Class.forName(this.pckMinecraft + ".StructureStart");
            // getHandle is looked up on the CraftWorld class and invoked on the world object, so
            // the call succeeds only when the world is an instance of that class.
            Object oCraftWorld = l.getWorld();
            Method mGetHandle = clObjCraftWorld.getMethod("getHandle");
            this.oCraftWorldHandle = mGetHandle.invoke(oCraftWorld);
            this.oRandom = r;
        }
        catch (Exception e)
        {
            this.oCraftWorldHandle = null;
            this.oRandom = null;
            e.printStackTrace();
        }
    }

    /**
     * Copies a file or a folder with everything in it.
     */
    public static void copyFolder(File src, File dest) throws IOException {
        // Directories are created with mkdirs before their entries are copied by recursion, one
        // level at a time; a file replaces any existing target.
        if (src.isDirectory()) {
            dest.mkdirs();
            for (String name : src.list()) {
                copyFolder(new File(src, name), new File(dest, name));
            }
        } else {
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Deletes a file or a folder with everything in it.
     */
    public static void delete(File f) throws IOException {
        // Children are removed first because File.delete fails on a non-empty directory; a file
        // that no longer exists is not treated as an error.
        if (f.isDirectory()) {
            for (File c : f.listFiles()) {
                delete(c);
            }
        }
        if (f.exists() && !f.delete()) throw new IOException("Could not delete " + f);
    }
}
