/*
 * Plans routes over a grid of 64 by 56 pixel cells. buildSegments must run before findPath: it
 * merges open cells into rectangles, and buildNeighbors then fills a next-hop table between them.
 * findPath writes pixel waypoints into a two-row array, in this order: an optional sidestep, hops
 * across rectangle edges toward the goal, a final trace to the goal cell, then the exact goal
 * pixel. tracePath, used by findPath and nextStep, tests cells for bit 0x1000 of HG.tileFlags. All
 * state is static.
 */
package game;

import java.util.Vector;

import unnamed.HG;

public final class PathFinder {
    /**
     * For each quadrant, three (dx, dy) offsets from the blocked cell give the detour points. A 0
     * offset takes the previous cell's column or row instead, so the first pair always yields the
     * previous cell.
     */
    private static final int[][] DIRECTIONS =
        {{0, 0, -1, 0, -1, -1}, {0, 0, 0, -1, 1, -1}, {0, 0, 1, 0, 1, 1}, {0, 0, 0, 1, -1, 1}};
    /**
     * Open rectangles stored as {left, top, right, bottom} in cells, with inclusive edges.
     */
    private static int[][] segments;
    private static int[][] neighbors;
    /**
     * Buffer for nextStep. Each of its rows holds two entries, so a trace there keeps at most one
     * point after the start.
     */
    private static final int[][] scratch = new int[3][2];

    /**
     * Coordinates are pixels. path[0] and path[1] receive waypoint x and y, and their length caps
     * the route. Returns the count of points written: point 0 is the start pixel and the last is
     * the goal pixel if room remains. A positive blockedCount expects all four neighbours of the
     * start cell to lie on the map.
     */
    public static final int findPath(int[][] path, int x, int y, int goalX, int goalY, int blockedCount) {
        int startCol = x / 64;
        int startRow = y / 56;
        // Only the goal is clamped onto the map. With mapWidth 50, goalX 5000 gives column 78,
        // which is clamped to 49.
        int goalCol = Math.max(0, Math.min(HG.mapWidth - 1, goalX / 64));
        int goalRow = Math.max(0, Math.min(HG.mapHeight - 1, goalY / 56));
        path[0][0] = startCol;
        path[1][0] = startRow;
        int count = 0;
        // -1 when the cell lies in no rectangle, which skips the hop phase.
        int startSeg = segmentAt(startCol, startRow);
        int goalSeg = segmentAt(goalCol, goalRow);
        // A positive blockedCount always adds a first sidestep; which open neighbours the start
        // cell has picks its direction.
        if (blockedCount > 0) {
            // When all four neighbours are open, blockedCount % 4 picks the step. For example, 5
            // steps one row toward the goal, and 6 steps one column away from it.
            if ((HG.tileFlags[startCol - 1 + startRow * HG.mapWidth] & 0x1000) == 0
                && (HG.tileFlags[startCol + 1 + startRow * HG.mapWidth] & 0x1000) == 0) {
                if ((HG.tileFlags[startCol + (startRow - 1) * HG.mapWidth] & 0x1000) == 0
                    && (HG.tileFlags[startCol + (startRow + 1) * HG.mapWidth] & 0x1000) == 0) {
                    count++;
                    path[0][1] = startCol;
                    path[1][1] = startRow;
                    switch (blockedCount % 4) {
                        case 0:
                            path[0][1] += goalCol < startCol ? -1 : 1;
                            break;
                        case 1:
                            path[1][1] += goalRow < startRow ? -1 : 1;
                            break;
                        case 2:
                            path[0][1] += goalCol < startCol ? 1 : -1;
                            break;
                        case 3:
                            path[1][1] += goalRow < startRow ? 1 : -1;
                            break;
                    }
                } else {
                    // A vertical neighbour is blocked here, so the step is horizontal. It goes
                    // left only when the goal lies left and blockedCount is odd.
                    count++;
                    path[0][1] = startCol + (goalCol < startCol && blockedCount % 2 == 1 ? -1 : 1);
                    path[1][1] = startRow;
                }
            } else {
                // A horizontal neighbour is blocked, so the step is vertical. It goes up only when
                // the goal lies above and blockedCount is odd.
                count++;
                path[0][1] = startCol;
                path[1][1] = startRow + (goalRow < startRow && blockedCount % 2 == 1 ? -1 : 1);
            }
        }
        // When both ends lie in segments, the route hops from segment to segment through the
        // neighbor table, as far as it holds a route; the trace below goes on to the goal.
        if (goalSeg != -1 && startSeg != -1) {
            while (startSeg != goalSeg && neighbors[startSeg][goalSeg] != -1) {
                // The last point written, so each hop starts where the previous one ended.
                int curX = path[0][count];
                int curY = path[1][count];
                int nextSeg = neighbors[startSeg][goalSeg];
                int[] cur = segments[startSeg];
                int[] nxt = segments[nextSeg];
                // rel 2 means the rectangles share columns and touch above or below; rel 1 means
                // they share rows and touch side by side.
                int rel = cur[0] <= nxt[2] && cur[2] >= nxt[0]
                    && (cur[1] - 1 == nxt[3] || cur[3] + 1 == nxt[1]) ? 2
                    : cur[1] <= nxt[3] && cur[3] >= nxt[1]
                        && (cur[0] - 1 == nxt[2] || cur[2] + 1 == nxt[0]) ? 1
                        : 0;
                if (rel == 2) {
                    // The crossing range keeps one cell off each end of the shared columns. A goal
                    // strictly inside narrows it to goal±1, and a goal outside pins it to the
                    // nearer end. Columns 5 to 10 give 6 to 9; goalCol 8 then gives 7 to 9, and
                    // goalCol 3 gives 6 to 7.
                    int lo = Math.max(cur[0], nxt[0]) + 1;
                    int hi = Math.min(cur[2], nxt[2]) - 1;
                    if (goalCol > lo && goalCol < hi) {
                        lo = goalCol - 1;
                        hi = goalCol + 1;
                    } else if (goalCol < lo) {
                        hi = lo + 1;
                    } else if (goalCol > hi) {
                        lo = hi - 1;
                    }
                    int nextAbove = cur[1] - 1 == nxt[3] ? 1 : 0;
                    // If the last point's column lies strictly within the next rectangle, one
                    // trace reaches that rectangle's near row. Otherwise the route first runs
                    // along the current rectangle's edge row to a random crossing column, then
                    // crosses.
                    if (nxt[0] < curX && curX < nxt[2]) {
                        count = count + tracePath(path, count, Sprites.random(lo, hi), nextAbove != 0 ? nxt[3] : nxt[1]);
                    } else {
                        int mid = Sprites.random(lo, hi);
                        int midCount = count + tracePath(path, count, mid, nextAbove != 0 ? cur[1] : cur[3]);
                        count = midCount + tracePath(path, midCount, mid, nextAbove != 0 ? nxt[3] : nxt[1]);
                    }
                } else if (rel == 1) {
                    // Same as the column case, with rows and columns swapped.
                    int lo = Math.max(cur[1], nxt[1]) + 1;
                    int hi = Math.min(cur[3], nxt[3]) - 1;
                    if (goalRow > lo && goalRow < hi) {
                        lo = goalRow - 1;
                        hi = goalRow + 1;
                    } else if (goalRow < lo) {
                        hi = lo + 1;
                    } else if (goalRow > hi) {
                        lo = hi - 1;
                    }
                    int nextLeft = cur[0] - 1 == nxt[2] ? 1 : 0;
                    if (nxt[1] < curY && curY < nxt[3]) {
                        count = count + tracePath(path, count, nextLeft != 0 ? nxt[2] : nxt[0], Sprites.random(lo, hi));
                    } else {
                        int edge = nextLeft != 0 ? cur[0] : cur[2];
                        int mid = Sprites.random(lo, hi);
                        int midCount = count + tracePath(path, count, edge, mid);
                        count = midCount + tracePath(path, midCount, nextLeft != 0 ? nxt[2] : nxt[0], mid);
                    }
                }
                startSeg = nextSeg;
                if (count >= path[0].length) {
                    break;
                }
            }
        }
        int last = count + tracePath(path, count, goalCol, goalRow);
        // Only now does point 0 become the exact start pixel; until here the traces needed it as a
        // cell.
        path[0][0] = x;
        path[1][0] = y;
        if (last >= path[0].length) {
            last = path[0].length - 1;
        }
        // Cells become pixel centres: column 3 gives 3*64+32 = 224, and row 2 gives 2*56+28 = 140.
        for (int k = 1; k <= last; k++) {
            path[0][k] = (path[0][k] << 6) + 32;
            path[1][k] = path[1][k] * 56 + 28;
        }
        // If points 1 to 4 were written, last becomes 5, the goal pixel goes to index 5, and 6 is
        // returned. A full array returns without the goal pixel.
        last++;
        if (last >= path[0].length) {
            return last;
        }
        path[0][last] = goalX;
        path[1][last] = goalY;
        return last + 1;
    }

    // Walks a line of cells from the last path point to the goal, stepping around a blocked cell.
    private static int tracePath(int[][] path, int index, int goalX, int goalY) {
        // Returns how many points were written after index, whose entry holds the start cell.
        if (index >= path[0].length) return 0;
        int n = 0;
        // The goal cell is written at the end of each pass, which fails this test. So the loop
        // runs at most once, and not at all when start and goal already match.
        while (goalX != path[0][index + n] || goalY != path[1][index + n]) {
            int dx = goalX - path[0][index + n];
            int dy = goalY - path[1][index + n];
            int sx = dx < 0 ? -1 : dx > 0 ? 1 : 0;
            int sy = dy < 0 ? -1 : dy > 0 ? 1 : 0;
            if (dx < 0) {
                dx = -dx;
            }
            if (dy < 0) {
                dy = -dy;
            }
            int mx;
            int my;
            int minor;
            int major;
            if (dx > dy) {
                mx = sx;
                my = 0;
                minor = dy;
                major = dx;
            } else {
                mx = 0;
                my = sy;
                minor = dx;
                major = dy;
            }
            int x = path[0][index + n];
            int y = path[1][index + n];
            int err = major / 2;
            int prevIdx = x + y * HG.mapWidth;
            // Line walk with an error term: when err drops below zero the step is diagonal,
            // otherwise it moves along the major axis only. For dx 4 and dy 1, err goes 2, 1, 0,
            // -1 (diagonal, back to 3), 2, ending 4 across and 1 down. Open cells are only tested,
            // not recorded.
            for (int step = 1; step <= major; step++) {
                if ((err -= minor) < 0) {
                    err += major;
                    x += sx;
                    y += sy;
                } else {
                    x += mx;
                    y += my;
                }
                int idx = x + y * HG.mapWidth;
                if ((HG.tileFlags[idx] & 0x1000) != 0) {
                    if (n > 0 && step == 1) return n;
                    int cellX = x;
                    int cellY = y;
                    int base = index + n;
                    int added = 0;
                    // prevIdx is the start cell on the first step, so px and py are then its
                    // column and row.
                    int px = prevIdx % HG.mapWidth;
                    int py = prevIdx / HG.mapWidth;
                    int quad;
                    // quad tells where the blocked cell lies from the previous cell: 0 above, 1
                    // right, 2 below, 3 left. A diagonal goes to the first test it matches, so
                    // previous (5,5) and blocked (6,6) give 2.
                    if (cellX <= px && cellY < py) {
                        quad = 0;
                    } else if (cellX > px && cellY <= py) {
                        quad = 1;
                    } else if (cellX >= px && cellY > py) {
                        quad = 2;
                    } else {
                        quad = 3;
                    }
                    int[] offs = DIRECTIONS[quad];
                    for (int k = 0; k < offs.length / 2; k++) {
                        int o = k << 1;
                        added++;
                        // added counts the point that no longer fits, so n passes the array end
                        // and the check after the walk returns.
                        if (base + added >= path[0].length) break;
                        path[0][base + added] = cellX + offs[o];
                        path[1][base + added] = cellY + offs[o + 1];
                        if (offs[o] == 0) {
                            path[0][base + added] = px;
                        }
                        if (offs[o + 1] == 0) {
                            path[1][base + added] = py;
                        }
                    }
                    n = n + added;
                    break;
                }
                prevIdx = idx;
            }
            n++;
            if (index + n >= path[0].length) return n;
            path[0][index + n] = goalX;
            path[1][index + n] = goalY;
        }
        return n;
    }

    /**
     * Scans for the first rectangle holding the cell. Returns -1 for a solid cell or one off the
     * map.
     */
    private static int segmentAt(int x, int y) {
        for (int k = 0; k < segments.length; k++) {
            int[] seg;
            if ((seg = segments[k])[0] <= x && x <= seg[2] && seg[1] <= y && y <= seg[3]) {
                return k;
            }
        }
        return -1;
    }

    // neighbors[a][b] holds the next segment on the way from a to b, or -1.
    private static void buildNeighbors() {
        neighbors = new int[segments.length][segments.length];
        for (int s = 0; s < neighbors.length; s++) {
            for (int t = 0; t < segments.length; t++) {
                neighbors[s][t] = -1;
            }
        }
        // Direct neighbours touch along an edge with overlapping ranges: shared columns with one
        // directly above the other, or shared rows side by side. Corner contact does not count,
        // and each pair points straight to the other.
        int s = 0;
        while (s < segments.length) {
            int[] seg = segments[s];
            neighbors[s][s] = -1;
            int t = s + 1;
            while (t < segments.length) {
                int[] other = segments[t];
                if (seg[0] <= other[2] && seg[2] >= other[0]) {
                    if (seg[1] - 1 != other[3] && seg[3] + 1 != other[1]) {
                        t++;
                        continue;
                    }
                } else if (seg[1] <= other[3] && seg[3] >= other[1]
                        && (seg[2] + 1 == other[0] || seg[0] - 1 == other[2])) {
                    // touches horizontally
                } else {
                    t++;
                    continue;
                }
                neighbors[s][t] = t;
                neighbors[t][s] = s;
                t++;
            }
            s++;
        }
        // Passes repeat until one sets nothing. A missing a-to-b entry takes row[n] for any n
        // whose table reaches b, and the last such n wins, so every entry stays a direct neighbour
        // of a. If A touches B and B touches C, the first pass sets A-to-C to B.
        int changed = 1;
        while (changed > 0) {
            changed = 0;
            int a = 0;
            while (a < segments.length) {
                int[] row = neighbors[a];
                for (int b = 0; b < row.length; b++) {
                    if (a == b || row[b] != -1) {
                        continue;
                    }
                    for (int n = 0; n < row.length; n++) {
                        if (row[n] != -1 && neighbors[row[n]][b] != -1) {
                            row[b] = row[n];
                            changed++;
                        }
                    }
                }
                a++;
            }
        }
    }

    // Merges runs of open cells into rectangles {left, top, right, bottom}.
    public static void buildSegments() {
        Vector segmentList = new Vector();
        for (int row = 0; row < HG.mapHeight; row++) {
            int runStart = -1;
            for (int col = 0; col <= HG.mapWidth; col++) {
                int idx = col + row * HG.mapWidth;
                if (col < HG.mapWidth && HG.gridTypes[idx] == 0) {
                    if (runStart == -1) {
                        runStart = col;
                    }
                } else {
                    // A run is closed by a solid cell or by the end of its row (col == mapWidth),
                    // so an open run that reaches the last column is recorded too.
                    if (runStart != -1) {
                        int end = col - 1;
                        int found = 0;
                        // A run joins an earlier rectangle only when the left and right columns
                        // match exactly and that rectangle ends on the previous row. Otherwise it
                        // starts a new one-row rectangle, so runs 2 to 6 on rows 3 and 4 give {2,
                        // 3, 6, 4}.
                        for (int k = segmentList.size() - 1; k >= 0; k--) {
                            int[] seg;
                            if ((seg = (int[]) segmentList.elementAt(k))[0] == runStart && seg[2] == end
                                    && seg[3] == row - 1) {
                                seg[3] = row;
                                found = 1;
                                break;
                            }
                        }
                        if (found == 0) {
                            int[] seg = new int[4];
                            seg[3] = row;
                            seg[1] = row;
                            seg[0] = runStart;
                            seg[2] = end;
                            segmentList.addElement(seg);
                        }
                    }
                    runStart = -1;
                }
            }
        }
        segments = new int[segmentList.size()][];
        for (int s = 0; s < segmentList.size(); s++) {
            segments[s] = (int[]) segmentList.elementAt(s);
        }
        buildNeighbors();
    }

    /**
     * Returns a cell index. It is the goal cell when nothing on the straight line to it is
     * blocked, and otherwise the last open cell before the first blocked one, possibly the current
     * cell. Inside the goal cell it returns the current cell.
     */
    public static int nextStep(int x, int y, int goalX, int goalY) {
        int col = x / 64;
        int row = y / 56;
        int goalCol = goalX / 64;
        int goalRow = goalY / 56;
        scratch[0][0] = col;
        scratch[1][0] = row;
        if (tracePath(scratch, 0, goalCol, goalRow) > 0) {
            return scratch[0][1] + scratch[1][1] * HG.mapWidth;
        }
        return col + row * HG.mapWidth;
    }
}
