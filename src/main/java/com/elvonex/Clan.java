/*
 * Holds one clan's state in memory and checks nothing itself: any UUID can be made leader or
 * moderator and any string an enemy, so callers keep the rules. The getters hand out the live
 * sets, so changes made through them go straight into the clan.
 */
package com.elvonex;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * A clan: its name as typed at founding, its leader, members (the leader among them),
 * moderators, points and enemies (lowercase clan names).
 */
public class Clan {

    private final String name;
    /**
     * Not final, and setLeader leaves members and moderators as they are, so a new leader should
     * already be a member.
     */
    private UUID leader;
    private final Set<UUID> members = new LinkedHashSet<>();
    private final Set<UUID> moderators = new LinkedHashSet<>();
    /**
     * Matched exactly: with "ayi" stored, isEnemy("Ayi") is false.
     */
    private final Set<String> enemies = new LinkedHashSet<>();
    /**
     * No floor or cap: removePoints(5) on 3 points gives -2, and going past the int range wraps
     * around.
     */
    private int points;

    public Clan(String name, UUID leader) {
        this.name = name;
        this.leader = leader;
        members.add(leader);
    }

    public String getName() { return name; }

    public UUID getLeader() { return leader; }

    public void setLeader(UUID leader) { this.leader = leader; }

    public Set<UUID> getMembers() { return members; }

    public void addMember(UUID uuid) { members.add(uuid); }

    // Bir üye ayrılınca yetkisi de gider
    public void removeMember(UUID uuid) {
        members.remove(uuid);
        moderators.remove(uuid);
    }

    public Set<UUID> getModerators() { return moderators; }

    public boolean isModerator(UUID uuid) { return moderators.contains(uuid); }

    public void addModerator(UUID uuid) { moderators.add(uuid); }

    public void removeModerator(UUID uuid) { moderators.remove(uuid); }

    public int getPoints() { return points; }

    public void addPoints(int amount) { points += amount; }

    public void removePoints(int amount) { points -= amount; }

    public Set<String> getEnemies() { return enemies; }

    public boolean isEnemy(String clanName) { return enemies.contains(clanName); }

    public void addEnemy(String clanName) { enemies.add(clanName); }

    public void removeEnemy(String clanName) { enemies.remove(clanName); }
}
