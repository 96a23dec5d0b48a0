/*
 * Serializable holder for a player's portal string, saved by MySQLUtils as bytes under the
 * player's UUID.
 */
package com.bravimex.ultimatebungee.mysql;

import java.io.Serializable;

public class PlayerData implements Serializable{
	private static final long serialVersionUID = 3416474514324877405L;
	
	private String fromPortal;
	
	public String getFromPortal(){
		return fromPortal;
	}
	
	public void setFromPortal(String fromPortal){
		this.fromPortal = fromPortal;
	}
	
}
