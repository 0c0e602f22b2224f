package com.melretec.vjpsdk.agent.model;

/**
 * The game role that the player plays.
 */
public class FyjpRoleInfo {
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
}
