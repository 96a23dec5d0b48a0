/*
 * Stores and loads Java-serialized objects in the TheUnderground_data table, keyed by UUID string,
 * and does nothing when SQL is disabled. saveObject serializes to bytes, checks whether a row
 * exists, then updates it or inserts one. getObject reads the bytes back and deserializes them
 * through a class filter. The PlayerData wrappers catch every exception, so callers get null or a
 * no-op on failure.
 */
package com.bravimex.ultimatebungee.mysql;

import com.bravimex.theunderground.TheUnderground;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

public class MySQLUtils{
	
	/**
	 * Errors inside the body are caught and printed rather than passed to the caller.
	 */
	public static void saveObject(Object object, UUID id) throws Exception{
		if(!TheUnderground.sqlEnabled) return;
		try{
		    Connection conn = MySQL.getConnection();
		    
		    PreparedStatement ps = null;
		    String sql = null;
		    
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    ObjectOutputStream oos = new ObjectOutputStream(bos);

		    // The object must be Serializable, or writeObject throws and the outer catch prints
		    // it.
		    oos.writeObject(object);

			oos.flush();
			oos.close();
			bos.close();

		    // Closing a ByteArrayOutputStream has no effect on its buffer, so the bytes are still
		    // available after close.
		    byte[] data = bos.toByteArray();
		    
		    sql = "select Data from TheUnderground_data where UUID='" + id.toString() + "'";
		    ps = conn.prepareStatement(sql);
		    
		    ResultSet rs = ps.executeQuery();
		    // Only whether a row exists matters here; it decides between UPDATE and INSERT.
		    boolean found = rs.next();
		    rs.close();
		    ps.close();
		    if(found){
		    	sql = "UPDATE TheUnderground_data SET Data=(?) WHERE UUID=(?);";
		    	
		    	ps = conn.prepareStatement(sql);
		    	ps.setObject(1, data);
		    	ps.setObject(2, id.toString());
			    
		    	ps.executeUpdate();
			    
		    	ps.close();
		    	return;
		    }
		    
		    sql = "insert into TheUnderground_data (UUID, Data) values(?, ?)";
		    ps = conn.prepareStatement(sql);
		    ps.setObject(1, id.toString());
		    ps.setObject(2, data);
		    
		    ps.executeUpdate();
		    
		    ps.close();
		    
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when SQL is disabled, when no row exists, or when reading fails.
	 */
	public static PlayerData getPlayerData(UUID id){
		try{
			return getObject(PlayerData.class, id);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public static void savePlayerData(PlayerData playerData, UUID id){
		try{
			saveObject(playerData, id);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("resource")
	public static <C> C getObject(Class<C> type, UUID id) throws Exception{
		if(!TheUnderground.sqlEnabled) return null;
	    Connection conn = MySQL.getConnection();
	    
	    PreparedStatement ps = null;
	    ResultSet rs = null;
	    String sql = null;
	    
	    sql = "select Data from TheUnderground_data where UUID='" + id.toString() + "'";
	    ps = conn.prepareStatement(sql);
	    
	    rs = ps.executeQuery();
	    // A missing row gives null, which falls through to the null return at the end.
	    byte[] stored = rs.next() ? rs.getBytes("Data") : null;
	    rs.close();
	    ps.close();
	    
	    if(stored != null){
			try{
				ByteArrayInputStream bais = new ByteArrayInputStream(stored);
				final String typeName = type.getName();
				ObjectInputStream ins = new ObjectInputStream(bais){
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException{
						String name = desc.getName();
						// Only the requested class and java.lang classes resolve. PlayerData
						// passes because its one field is a String; any other class in the stream
						// raises InvalidClassException, which is caught, and null is returned.
						if(!name.equals(typeName) && !name.startsWith("java.lang.")){
							throw new InvalidClassException(name, "Unexpected class in stored data");
						}
						return super.resolveClass(desc);
					}
				};
			
				ins.close();
			
				return type.cast(ins.readObject());
					
			}catch (Exception e){
				e.printStackTrace();
			}
			return null;
	    }
	    return null;
	}
	
}
