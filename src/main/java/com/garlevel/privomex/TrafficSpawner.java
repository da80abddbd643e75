/*
 * Decides on each game tick what to put on the road: occasional items on the lanes, roadside
 * scenery on most ticks, short bonus windows, and lane waves that spawn two vehicle groups four
 * ticks apart. tick only counts and raises a flag; update acts on that flag at most once per tick
 * and does nothing while the police chase is on. createVehicle turns a kind into a path and frame,
 * and getSprite turns a code into a sprite plus a speed offset that it stores in a shared field.
 */
package com.garlevel.privomex;

public final class TrafficSpawner {
    /**
     * Static and never reset by the constructor, so a new spawner carries on from the previous
     * count.
     */
    private static long tickCount = 0;
    private boolean tickReady = false;
    /**
     * Holds nine routes, each with two groups of lane kinds 0 to 2. Group 0 spawns when a wave
     * starts and group 1 spawns four ticks later.
     */
    private int[][][] laneRoutes;
    /**
     * -1 means no wave is in progress; values 0 to 4 count the ticks within a wave.
     */
    private int phase;
    private int routeIndex;
    private int speedOffset;
    /**
     * Cleared when a wave ends, so the next multiple-of-7 tick skips its single spawn.
     */
    private boolean pendingSpawn;
    private int[] vehicleCodes;
    private int[] treeCodes;
    private int[] shapeCodes;
    private boolean bonusActive;
    private int bonusTimer;

    public TrafficSpawner() {
        int[][][] routes = new int[9][][];
        routes[0] = new int[][]{new int[]{0, 1}, new int[]{2}};
        routes[1] = new int[][]{new int[]{1, 2}, new int[]{0}};
        routes[2] = new int[][]{new int[]{0, 2}, new int[]{1}};
        routes[3] = new int[][]{new int[]{1}, new int[]{0, 2}};
        routes[4] = new int[][]{new int[]{2}, new int[]{0, 1}};
        routes[5] = new int[][]{new int[]{0}, new int[]{1, 2}};
        routes[6] = new int[][]{new int[]{0}, new int[]{1, 2}};
        routes[7] = new int[][]{new int[]{0, 2}, new int[]{2}};
        routes[8] = new int[][]{new int[]{0, 2}, new int[]{0}};
        this.laneRoutes = routes;
        this.phase = -1;
        this.pendingSpawn = true;
        this.vehicleCodes = new int[]{1, 3, 2};
        this.treeCodes = new int[]{6};
        this.shapeCodes = new int[]{4, 8, 9};
        this.bonusActive = false;
        this.bonusTimer = 0;
        // MainCanvas's raceScene must exist before a spawner is constructed.
        MainCanvas.getInstance().raceScene.setLoopListener(this);
    }

    public final void update(RaceGameScene scene) {
        // tickReady stays set during a chase, so the first update after the chase handles that
        // pending tick.
        if (!scene.getHud().isPoliceChasing()) {
            if (this.tickReady) {
                this.tickReady = false;
                // Also fires at tick 1, so the first item appears without waiting 20 ticks.
                if (tickCount % 20 == 0 || tickCount == 1) {
                    // Relies on randomRange excluding its upper bound, since array lengths are
                    // passed as that bound elsewhere in this method.
                    scene.addRoadItem(createVehicle(MathUtils.randomRange(0, 3), 5));
                }
                if (0L == 0) {
                    // A bonus overlay pauses roadside spawns for 7 ticks. If it is added at tick
                    // 35 with timer 0, ticks 36 to 42 raise the timer to 7, which ends the window,
                    // and tick 43 spawns again.
                    if (this.bonusActive) {
                        int timer = this.bonusTimer + 1;
                        this.bonusTimer = timer;
                        if (timer > 6) {
                            this.bonusActive = false;
                        }
                    } else if (tickCount % 35 == 0) {
                        scene.addOverlay(new TrackItem(GameResources.itemType7, GameResources.layoutDefault));
                        this.bonusActive = true;
                        this.bonusTimer = 0;
                    } else if (tickCount % 5 == 0) {
                        scene.addRoadItem(createVehicle(MathUtils.randomRange(5, 7), this.shapeCodes[MathUtils.randomRange(0, this.shapeCodes.length)]));
                    } else {
                        int trackIndex1 = MathUtils.randomRange(5, 7);
                        int trackIndex2 = MathUtils.randomRange(5, 7);
                        scene.addRoadItem(createVehicle(trackIndex1, this.treeCodes[MathUtils.randomRange(0, this.treeCodes.length)]));
                        scene.addRoadItem(createVehicle(trackIndex2, this.treeCodes[MathUtils.randomRange(0, this.treeCodes.length)]));
                    }
                }
                // Every 28th tick restarts the wave at phase 0, even if a wave is still running.
                if (tickCount % 28 == 0) {
                    // start a new lane wave
                    this.phase = 0;
                }
                // While a wave runs, the method returns from this block, so the 7-tick single
                // spawns are skipped. Starting at tick 28, phase 0 picks a route and spawns group
                // 0, ticks 29 to 31 spawn nothing, and tick 32 spawns group 1 and ends the wave.
                if (this.phase != -1) {
                    if (this.phase == 0) {
                        this.routeIndex = MathUtils.randomRange(0, this.laneRoutes.length);
                    }
                    if (this.phase == 4 || this.phase == 0) {
                        // Maps phase 0 to group 0 and phase 4 to group 1.
                        int group = this.phase;
                        if (group != 0) {
                            group = 1;
                        }
                        for (int vIdx = 0; vIdx < this.laneRoutes[this.routeIndex][group].length; vIdx++) {
                            scene.addRoadItem(createVehicle(this.laneRoutes[this.routeIndex][group][vIdx], this.vehicleCodes[MathUtils.randomRange(0, this.vehicleCodes.length)]));
                        }
                    }
                    this.phase++;
                    if (this.phase == 5) {
                        // After a wave ending at tick 32, tick 35 only re-arms pendingSpawn, and
                        // tick 42 spawns again.
                        this.pendingSpawn = false;
                        this.phase = -1;
                        return;
                    }
                    return;
                }
                if (tickCount % 7 == 0) {
                    // Places one random lane item every 7 ticks unless a wave has just ended.
                    if (this.pendingSpawn) {
                        scene.addRoadItem(createVehicle(MathUtils.randomRange(0, 3), this.vehicleCodes[MathUtils.randomRange(0, this.vehicleCodes.length)]));
                    }
                    this.pendingSpawn = true;
                }
            }
        }
    }

    /**
     * As a side effect, sets speedOffset to -1 for codes 1 to 3 and to 0 for the rest. Unknown
     * codes print a stack trace and fall back to itemType6 with offset 0.
     */
    private RaceObject getSprite(int code) {
        this.speedOffset = 0;
        try {
            switch (code) {
                case 1:
                    this.speedOffset = -1;
                    return GameResources.itemType1;
                case 2:
                    this.speedOffset = -1;
                    return GameResources.itemType2;
                case 3:
                    this.speedOffset = -1;
                    return GameResources.itemType3;
                case 4:
                    return GameResources.itemType4;
                case 5:
                    return GameResources.itemType5;
                case 6:
                    return GameResources.itemType6;
                case 8:
                    return GameResources.itemType8;
                case 9:
                    return GameResources.itemType9;
                default:
                    throw new Exception();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return GameResources.itemType6;
        }
    }

    /**
     * Kinds 0 to 2 use the lane paths with frame 2, kinds 3 and 5 use left-side paths with frame
     * 0, and kinds 4 and 6 use right-side paths, mirrored, with frame 1. Any other kind leaves
     * path null.
     */
    private TrackItem createVehicle(int kind, int spriteCode) {
        TrackPath path = null;
        boolean mirrored = false;
        int frame = 2;
        switch (kind) {
            case 0:
                path = GameResources.leftLanePath;
                break;
            case 1:
                path = GameResources.middleLanePath;
                break;
            case 2:
                path = GameResources.rightLanePath;
                break;
            case 3:
                path = GameResources.leftVergePath;
                frame = 0;
                break;
            case 4:
                path = GameResources.rightVergePath;
                frame = 1;
                mirrored = true;
                break;
            case 5:
                path = GameResources.leftRoadsidePath;
                frame = 0;
                break;
            case 6:
                path = GameResources.rightRoadsidePath;
                mirrored = true;
                frame = 1;
                break;
        }
        // getSprite sets speedOffset, so it must run before speedOffset is read
        TrackItem vehicle = new TrackItem(getSprite(spriteCode), path, this.speedOffset);
        vehicle.setMirrored(mirrored);
        vehicle.setFrame(frame);
        return vehicle;
    }

    public final void tick() {
        // Only counts; the spawning waits for the next update.
        tickCount += 1;
        this.tickReady = true;
    }
}
