/*
 * Builds a level's grid and entity queue in steps that switchScene runs in order from 0 to 5. Step
 * 0 picks a GameSettings for the level index and passes it to the game classes. Step 1 allocates
 * the flag and type grids, traces the outer outline and floods its inside open, then traces each
 * banner outline and fills its inside solid. Step 2 carves the start pad and queues the pet, and
 * step 3 queues the other entities. Step 4 gives the grids to a new TileMap and adds the queued
 * items, and step 5 sums food, builds path segments and drops the static grids.
 */
package game;

import java.util.Vector;

import unnamed.HG;

/**
 * Holds all of its state in static fields, so a single level load can be in progress at a time;
 * the fields are shared by switchScene, runStage, buildLayout, traceBoundary, fillRun and setCell.
 */
public final class LevelLoader {

    /* level grid and queued entities */
    private static int width, height;
    /**
     * Both arrays hold one entry per cell, indexed x + y * width. cellFlags collects OR-ed bits:
     * 0xf, 0x1000 (set with 0xf by setCell on solid cells), 0x400, 0x2000 on the map border and
     * 0x4000 beside outline edges. cellTypes holds 0 for open, 1 for solid filler, 2 to 5 for
     * edges, 6 to 13 for corners, 256, 512 and 768 for the pad area, and -1 as a temporary flood
     * mark.
     */
    private static short[] cellFlags, cellTypes;
    /**
     * Created fresh in step 0, filled by steps 2 and 3, and drained into the tile map in step 4.
     */
    private static ItemList spawnQueue;

    /** runs one step of loading a level.
     *  0 = reset and select the stage settings, 1 = build the terrain grid,
     *  2 = place the start pad, 3 = queue the entities, 4 = build the tile map
     *  and add the queued items, 5 = finish. */
    public static void switchScene(int levelIndex, int step) {
        // Steps must run in order 0 to 5: each step reads state that an earlier step left in HG
        // or in the static fields.
        switch (step) {
            // Drops the old level's arrays and banners before System.gc(), so the previous grids
            // can be collected before step 1 allocates new ones.
            case 0: {
                GameSettings settings;
                HG.tileMap = null;
                HG.tileFlags = null;
                HG.gridTypes = null;
                HG.buildLayoutData = null;
                HG.banners = null;
                System.gc();
                spawnQueue = new ItemList();

                // Index -2 and any index not listed get DefaultStageSettings. From 1 to 12, index
                // n gets Stage(n+2)Settings; for example, 5 gets Stage7Settings.
                switch (levelIndex) {
                    case -2:
                        settings = new DefaultStageSettings();
                        break;
                    case -1:
                        settings = new StageOneSettings();
                        break;
                    case 0:
                        settings = new StageTwoSettings();
                        break;
                    case 1:
                        settings = new Stage3Settings();
                        break;
                    case 2:
                        settings = new Stage4Settings();
                        break;
                    case 3:
                        settings = new Stage5Settings();
                        break;
                    case 4:
                        settings = new Stage6Settings();
                        break;
                    case 5:
                        settings = new Stage7Settings();
                        break;
                    case 6:
                        settings = new Stage8Settings();
                        break;
                    case 7:
                        settings = new Stage9Settings();
                        break;
                    case 8:
                        settings = new Stage10Settings();
                        break;
                    case 9:
                        settings = new Stage11Settings();
                        break;
                    case 10:
                        settings = new Stage12Settings();
                        break;
                    case 11:
                        settings = new Stage13Settings();
                        break;
                    case 12:
                        settings = new Stage14Settings();
                        break;
                    default:
                        settings = new DefaultStageSettings();
                        break;
                }

                // Stored in HG so that steps 1 to 3, which are separate calls, can read the same
                // settings back.
                HG.gameStageConfig = settings;
                runStage(settings, step);
                break;
            }
            case 1: /* steps handled by runStage */
            case 2:
            case 3:
                // Reuses the settings chosen in step 0; calling these steps first would pass
                // whatever HG.gameStageConfig already holds.
                runStage(HG.gameStageConfig, step);
                break;
            case 4: { /* assemble game world */
                // Hands the grids built in steps 1 to 3 to the game. HG.tileFlags and HG.gridTypes
                // keep referring to these arrays after step 5 clears the static fields.
                TileMap map = new TileMap(width, height, cellFlags);
                HG.mapHeight = height;
                HG.mapWidth = width;
                HG.tileFlags = cellFlags;
                HG.gridTypes = cellTypes;
                HG.tileMap = map;
                // Clears the end-of-game and level-switch flags, so the new map starts in a
                // running state.
                HG.terminateGame = false;
                HG.switchLevel = false;
                HG.gameFree = false;
                ItemList queue = spawnQueue;
                // Items are added in queue order: the pet from step 2, then the factory, enemies,
                // layers, coins, gems and stars from step 3.
                if (queue.items.size() > 0) {
                    int i;
                    Sprite spr;
                    // Stops at the first provider whose getBounds returns null, so i ends as
                    // either the queue size or the index of that provider.
                    for (i = 0; i < queue.items.size() &&
                            (spr = ((BoundsProvider) queue.items.elementAt(i)).getBounds()) != null; ++i) {
                        HG.tileMap.addItem(spr);
                    }
                    // When the loop stopped early, removes the i added items plus the provider
                    // that gave null, and keeps the rest queued. For example, with 5 items where
                    // index 2 gives null, i is 2, three are removed and two stay; the break skips
                    // the full clear below.
                    if (i < queue.items.size()) {
                        int j = 0;
                        while (j <= i) {
                            queue.items.removeElementAt(0);
                            ++j;
                        }
                        break;
                    }
                    queue.items.removeAllElements();
                }
                break;
            }
            case 5: /* finalize */
                // Calls flushAdditions before the food sum, so the sum reads the grid after the
                // queued items are committed.
                HG.tileMap.flushAdditions();
                // The food total is what the cells hold once every item has marked its cell.
                for (int i = 0; i < cellFlags.length; ++i) {
                    HG.tileMap.foodTotal += TileMap.costOf(cellFlags[i]);
                }
                // Runs after the grid is final, because it is the last work done before the static
                // grid references are dropped.
                PathFinder.buildSegments();
                // Only the static references are cleared; the arrays stay reachable through
                // HG.tileFlags and HG.gridTypes.
                cellTypes = null;
                cellFlags = null;
                break;
        }
    }

    /**
     * Maps a corner code to the bits OR-ed into the diagonal cell beside that corner: 10 gives 7,
     * 11 gives 11, 12 gives 13 and 13 gives 14, each with one of the low four bits clear (binary
     * 0111, 1011, 1101, 1110). Any other code gives 15, which sets all four bits.
     */
    private static short tileCodeFor(int code) {
        switch (code) {
            case 10:
                return 7;
            case 11:
                return 11;
            case 12:
                return 13;
            case 13:
                return 14;
            default:
                return 15;
        }
    }

    /** traces an inner outline into the grid and fills its inside as solid */
    private static void traceBoundary(int[] vert) {
        // Picks the vertex with the largest x as the start; the strict > keeps the first of
        // several equal maxima.
        int max = -1;
        int start = 0;
        for (int k = 0; k < vert.length; k += 2) {
            if (vert[k] > max) {
                start = k / 2;
                max = vert[k];
            }
        }
        // When vertex 0 wins and the last vertex shares its x, the start moves to the last vertex.
        // For example, with x values 9, 3, 3, 9, start becomes vertex 3.
        if (start == 0 && max == vert[vert.length - 2]) {
            start = vert.length / 2 - 1;
        }
        int j;
        // The next vertex after the last one wraps to vertex 0, so vert is read as a closed
        // polygon of (x, y) pairs.
        if ((j = start + 1) >= vert.length / 2) {
            j = 0;
        }
        // True when y grows along the first edge. The flag picks which side of each edge gets its
        // side marks. Here a rightward edge gets code 3 when it is true, so its side cells are one
        // row above, while runStage gives the same edge code 2 and marks the row below.
        boolean firstEdgeDown = vert[(start << 1) + 1] < vert[(j << 1) + 1];

        int vertex = start;
        // The corner written at the start vertex on the first pass uses this seed direction, and
        // the code after the loop overwrites it.
        int lastDir = firstEdgeDown ? 2 : 3;
        int lastStep = 0;
        int step;
        // Edges are handled as axis-aligned: when x differs, the edge is drawn along row vy1.
        // fillRun is always given the smaller coordinate as its start, so each run covers both end
        // vertices.
        do {
            if ((j = vertex + 1) >= vert.length / 2) {
                j = 0;
            }
            int vx1 = vert[vertex << 1];
            int vx2 = vert[j << 1];
            int vy1 = vert[(vertex << 1) + 1];
            int vy2 = vert[(j << 1) + 1];
            int direction;
            if (vx1 < vx2) {
                direction = firstEdgeDown ? 3 : 2;
                step = fillRun(vx1, vy1, vx2 - vx1, (short) direction);
            } else if (vx1 > vx2) {
                direction = firstEdgeDown ? 2 : 3;
                step = fillRun(vx2, vy1, vx1 - vx2, (short) direction);
            } else if (vy1 < vy2) {
                direction = firstEdgeDown ? 4 : 5;
                step = fillRun(vx1, vy1, vy2 - vy1, (short) direction);
            } else {
                direction = firstEdgeDown ? 5 : 4;
                step = fillRun(vx1, vy2, vy1 - vy2, (short) direction);
            }
            // innerCornerCode gives inner-corner shapes, where runStage's outer trace uses
            // outerCornerCode. The same pair of directions yields the opposite corner.
            short inner = innerCornerCode((short) lastDir, (short) direction);
            int offset = vx1 + vy1 * width;
            cellTypes[offset] = inner;
            // The vertex cell becomes solid with full low bits. Below, the two side cells of the
            // edges meeting here get 0xf. The diagonal cell between them, offset + step +
            // lastStep, gets only the partial bits of tileCodeFor.
            cellFlags[offset] |= 0xf;
            cellFlags[offset] |= 0x1000;
            lastDir = direction;
            cellFlags[offset + step] |= 0xf;
            cellFlags[offset + step + lastStep] |= tileCodeFor(inner);
            cellFlags[offset + lastStep] |= 0xf;
            // lastStep starts at 0, so on the first pass the diagonal cell is the same as the new
            // edge's side cell.
            lastStep = step;
            vertex = j;
        } while (j != start);
        // Closes the outline at the start vertex, using the last edge's direction and the vertical
        // code that matches the winding.
        short dirShape = innerCornerCode((short) lastDir, firstEdgeDown ? (short) 4 : (short) 5);
        int offset = vert[start << 1] + vert[(start << 1) + 1] * width;
        cellTypes[offset] = dirShape;
        int dirStep = directionOffset(firstEdgeDown ? 4 : 5);
        // step still holds the side offset of the last edge drawn, and dirStep stands in for the
        // first edge's side offset when the start's diagonal cell is marked.
        cellFlags[offset + step] |= 0xf;
        cellFlags[offset + step + dirStep] |= tileCodeFor(dirShape);
        cellFlags[offset + dirStep] |= 0xf;

        // flood the inside of the outline from a seed cell next to the start corner
        try {
            // The flood is limited to the bounding box of the vertices.
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxX = -1;
            int maxY = -1;
            for (int k = 0; k < vert.length; k += 2) {
                minX = Math.min(minX, vert[k]);
                maxX = Math.max(maxX, vert[k]);
                minY = Math.min(minY, vert[k + 1]);
                maxY = Math.max(maxY, vert[k + 1]);
            }
            if ((j = start + 1) >= vert.length / 2) {
                j = 0;
            }
            // The seed is one cell diagonally off the start corner, on the side the winding says
            // is enclosed. For example, with width 20, a start at (10,5) and the next vertex below
            // it, the seed is 10+5*20+20-1 = 129, which is cell (9,6).
            int seed = vert[start << 1] + vert[(start << 1) + 1] * width;
            try {
                if (vert[(start << 1) + 1] < vert[(j << 1) + 1]) {
                    seed = seed + width - 1;
                } else {
                    seed = seed - width - 1;
                }
            } catch (Throwable e) {
                e.getMessage();
                if (vert[(start << 1) + 1] < vert[(j << 1) + 1]) {
                    seed = seed + width - 1;
                } else {
                    seed = seed - width - 1;
                }
            }
            cellTypes[seed] = -1;
            int[] offsets = {-width, -1, 1, width};
            int changes = 1;
            // Repeats full scans of the box interior until a pass changes nothing; cells of type 0
            // or 1 next to a -1 cell become -1. Edge and corner types (2 to 13) are never
            // overwritten, so they act as walls. Each pass costs the box area, and the pass count
            // grows with the longest path from the seed.
            while (changes > 0) {
                changes = 0;
                for (int l = minY + 1; l < maxY; ++l) {
                    for (int k = minX + 1; k < maxX; ++k) {
                        int cell = k + l * width;
                        if (cellTypes[cell] == -1) {
                            for (int n = 0; n < offsets.length; ++n) {
                                if (cellTypes[cell + offsets[n]] == 0 || cellTypes[cell + offsets[n]] == 1) {
                                    cellTypes[cell + offsets[n]] = -1;
                                    ++changes;
                                }
                            }
                        }
                    }
                }
            }
            // This scan runs to maxY and maxX inclusive, because flooded neighbours of interior
            // cells can lie on the box's bottom row or right column.
            for (int l = minY + 1; l <= maxY; ++l) {
                for (int k = minX + 1; k <= maxX; ++k) {
                    int cell = k + l * width;
                    if (cellTypes[cell] == -1) {
                        // Unlike runStage's outer flood, which turns -1 into open type 0, this
                        // marks the enclosed cells solid with type 1, flag 0xf and flag 0x1000.
                        cellTypes[cell] = 1;
                        cellFlags[cell] |= 0xf;
                        cellFlags[cell] |= 0x1000;
                    }
                }
            }
            return;
        } catch (Throwable t) {
            return;
        }
    }

    /** trim a vector to the given size using random removal
     * @param source the elements
     * @param count the number of items
     * @return vector of at most count elements */
    private static Vector trimToCount(int[][] source, int count) {
        // The result holds the same int[] objects as source, in source order.
        Vector data = new Vector(source.length);
        for (int i = 0; i < source.length; ++i) {
            data.addElement(source[i]);
        }
        // A negative count is treated as 0, which removes every element.
        count = Math.max(count, 0);
        // Removes the element at the index Sprites.random gives for the current size until at most
        // count remain; survivors keep their relative order. For example, 5 points with count 3
        // take two removals, and a count of 5 or more keeps all.
        while (data.size() > count) {
            data.removeElementAt(Sprites.random(data.size()));
        }
        return data;
    }

    /* marks a cell as solid and sets its type */
    private static void setCell(int offset, short newType) {
        // 0x100f is the 0x1000 solid bit plus the four low bits.
        cellFlags[offset] |= 0x100f;
        cellTypes[offset] = newType;
    }

    /** set up the level layout according to the given settings
     * @param config the GameSettings to use for this level */
    private static void buildLayout(GameSettings config) {
        // The pad's width and height in cells come from the Sprites lookup. config.kind sets where the
        // pad sits and which corner and side tiles frame its shaft up to config.row.
        int w = Sprites.lookup(73, 2);
        int h = Sprites.lookup(73, 3);
        boolean buildDown = false;
        int offsetTop, offsetLeft;
        int padEndLeft, padEndRight;
        int rowEndLeft, rowEndRight;
        int cellTypeLeft, cellTypeRight;

        // The three top kinds (0, 1, 4) place the pad above config.row and set buildDown. The
        // three bottom kinds (2, 3, 5) measure config.row up from the bottom edge, so height - row
        // is the boundary row. An unlisted kind puts the origin at (-1, -1).
        switch (config.kind) {
            case 0: // top-left corner
                offsetLeft = 1 + config.offset;
                // For example, with row 10 and h 3, offsetTop is 6. The pad fills rows 6 to 8, row
                // 9 gets type 1 and row 10 gets type 2.
                offsetTop = Math.max(0, config.row - h - 1);
                buildDown = true;
                padEndLeft = 6;
                padEndRight = 10;
                rowEndLeft = 1;
                rowEndRight = 6;
                cellTypeLeft = 1;
                cellTypeRight = 4;
                break;
            case 1: // top-right corner
                offsetLeft = width - w - 1 - config.offset;
                offsetTop = Math.max(0, config.row - h - 1);
                buildDown = true;
                padEndLeft = 11;
                padEndRight = 7;
                rowEndLeft = 7;
                rowEndRight = 1;
                cellTypeLeft = 5;
                cellTypeRight = 1;
                break;
            case 2: // bottom-right corner
                offsetLeft = width - w - 1 - config.offset;
                // For example, with height 40, row 10 and h 3, this is 1 + min(36, 30) = 31. The
                // pad fills rows 31 to 33, row 30 gets type 1 and row 29 gets type 3.
                offsetTop = 1 + Math.min(height - h - 1, height - config.row);
                buildDown = false;
                padEndLeft = 13;
                padEndRight = 9;
                rowEndLeft = 9;
                rowEndRight = 1;
                cellTypeLeft = 5;
                cellTypeRight = 1;
                break;
            case 3: // bottom-left corner
                offsetLeft = 1 + config.offset;
                offsetTop = 1 + Math.min(height - h - 1, height - config.row);
                buildDown = false;
                padEndLeft = 8;
                padEndRight = 12;
                rowEndLeft = 1;
                rowEndRight = 8;
                cellTypeLeft = 1;
                cellTypeRight = 4;
                break;
            case 4: // top
                offsetLeft = (width - w) / 2 + config.offset;
                offsetTop = Math.max(0, config.row - h - 1);
                buildDown = true;
                padEndLeft = 11;
                padEndRight = 10;
                rowEndLeft = 7;
                rowEndRight = 6;
                cellTypeLeft = 5;
                cellTypeRight = 4;
                break;
            case 5: // bottom
                offsetLeft = (width - w) / 2 + config.offset;
                offsetTop = 1 + Math.min(height - h - 1, height - config.row);
                buildDown = false;
                padEndLeft = 13;
                padEndRight = 12;
                rowEndLeft = 9;
                rowEndRight = 8;
                cellTypeLeft = 5;
                cellTypeRight = 4;
                break;
            default:
                offsetLeft = -1;
                offsetTop = -1;
                padEndLeft = 6;
                padEndRight = 10;
                rowEndLeft = 1;
                rowEndRight = 6;
                cellTypeLeft = 1;
                cellTypeRight = 4;
                break;
        }

        // Stored so that runStage step 2 can place the pet relative to the pad's top-left cell.
        HG.mapOriginX = offsetLeft;
        HG.mapOriginY = offsetTop;
        if (buildDown) {
            for (int row = offsetTop + h; row < offsetTop + h + 1; ++row) {
                for (int col = 0; col < w; ++col) {
                    setCell(offsetLeft + col + row * width, (short) 1);
                }
            }
            for (int col = 0; col < w; ++col) {
                setCell(offsetLeft + col + (offsetTop + h + 1) * width, (short) 2);
            }
            // True only when the pad was pushed below config.row, which the max(0, ...) clamp
            // causes. For example, with row 2 and h 3, offsetTop is 0 and 4 > 3, so shaft walls
            // are drawn from row 2 down to the type-2 row.
            if (offsetTop + h + 1 > config.row + 1) {
                int padEndCell = offsetLeft + (offsetTop + h + 1) * width;
                setCell(padEndCell - 1, (short) padEndLeft);
                setCell(padEndCell + w, (short) padEndRight);
                setCell(offsetLeft - 1 + config.row * width, (short) rowEndLeft);
                setCell(offsetLeft + w + config.row * width, (short) rowEndRight);
                for (int row = 1 + Math.max(offsetTop, config.row); row < offsetTop + h + 1; ++row) {
                    int cell = offsetLeft + row * width;
                    setCell(cell - 1, (short) cellTypeLeft);
                    setCell(cell + w, (short) cellTypeRight);
                }
            }
            // Marks a band Sprites.lookup(72, 2) wide, starting one column in from the pad and at
            // its type-1 row, going down. Its cells get type 512 and flag 0x400. Only the band's
            // outer columns keep 0x1000, and its inner columns have that bit cleared.
            for (int row = 0; row < Sprites.lookup(72, 3) / 2; ++row) {
                for (int col = 0; col < Sprites.lookup(72, 2); ++col) {
                    int cell = offsetLeft + 1 + col + (offsetTop + h + row) * width;
                    cellTypes[cell] = 512;
                    if (col > 0 && col < Sprites.lookup(72, 2) - 1) {
                        cellFlags[cell] &= ~0x1000;
                    } else {
                        cellFlags[cell] |= 0x1000;
                    }
                    cellFlags[cell] |= 0x400;
                }
            }
        } else {
            for (int row = offsetTop - 1; row < offsetTop; ++row) {
                for (int col = 0; col < w; ++col) {
                    setCell(offsetLeft + col + row * width, (short) 1);
                }
            }
            for (int col = 0; col < w; ++col) {
                setCell(offsetLeft + col + (offsetTop - 1 - 1) * width, (short) 3);
            }
            // The mirror case of the top test. For example, with height 40, h 3 and row 2,
            // offsetTop is 37 and 36 < 38, so shaft walls link the pad up to row height - row - 1.
            if (offsetTop - 1 < height - config.row) {
                int padEndCell = offsetLeft + (offsetTop - 1 - 1) * width;
                setCell(padEndCell - 1, (short) padEndLeft);
                setCell(padEndCell + w, (short) padEndRight);
                setCell(offsetLeft - 1 + (height - config.row - 1) * width, (short) rowEndLeft);
                setCell(offsetLeft + w + (height - config.row - 1) * width, (short) rowEndRight);
                for (int row = offsetTop - 1; row < height - config.row - 1; ++row) {
                    int cell = offsetLeft + row * width;
                    setCell(cell - 1, (short) cellTypeLeft);
                    setCell(cell + w, (short) cellTypeRight);
                }
            }
            // Mirrors the band above but goes upward from the pad's type-1 row, with type 256.
            for (int row = 0; row < Sprites.lookup(72, 3) / 2; ++row) {
                for (int col = 0; col < Sprites.lookup(72, 2); ++col) {
                    int cell = offsetLeft + 1 + col + (offsetTop - 1 - row) * width;
                    cellTypes[cell] = 256;
                    if (col > 0 && col < Sprites.lookup(72, 2) - 1) {
                        cellFlags[cell] &= ~0x1000;
                    } else {
                        cellFlags[cell] |= 0x1000;
                    }
                    cellFlags[cell] |= 0x400;
                }
            }
        }

        // The pad rectangle is written last, so it overrides anything set earlier in its cells:
        // each gets flags 0x140f (0x1000, 0x400 and 0xf) and type 768.
        for (int row = offsetTop; row < offsetTop + h; ++row) {
            for (int col = offsetLeft; col < offsetLeft + w; ++col) {
                cellFlags[col + row * width] |= 0x140f;
                cellTypes[col + row * width] = 768;
            }
        }
    }

    /** load level from config into terrain map
     * @param config the config
     * @param subProgress how far are we in loading this level? */
    private static void runStage(GameSettings config, int subProgress) {
        switch (subProgress) {
            case 0: { // select configuration components
                HG.gameStageConfig = config;
                // Hands the same settings to each of these classes before any entity is created in
                // steps 2 and 3.
                PetSprite.configure(config);
                Creature.loadConfig(config);
                Enemy.loadConfig(config);
                MenuPanel.loadConfig(config);
                Runner.loadConfig(config);
                break;
            }
            case 1: { // decode terrain map
                width = config.mapWidth;
                height = config.mapHeight;
                cellFlags = new short[width * height];
                cellTypes = new short[width * height];
                int[] vert = config.boundary;
                int max = -1;
                int start = 0;
                for (int k = 0; k < vert.length; k += 2) {
                    if (vert[k] > max) {
                        start = k / 2;
                        max = vert[k];
                    }
                }
                if (start == 0 && max == vert[vert.length - 2]) {
                    start = vert.length / 2 - 1;
                }
                for (int y = 0; y < height; ++y) {
                    for (int k = 0; k < width; ++k) {
                        // Every cell starts as solid type 1, so anything outside the outer outline
                        // stays solid after the flood.
                        cellTypes[k + y * width] = 1;
                    }
                }

                // trace the outer outline of the level
                int j;
                if ((j = start + 1) >= vert.length / 2) {
                    j = 0;
                }
                // Edge codes here are the reverse of traceBoundary's for the same winding, so side
                // marks fall on the opposite side of the outline.
                boolean firstEdgeDown = vert[(start << 1) + 1] < vert[(j << 1) + 1];
                int vertex = start;
                int lastDir = firstEdgeDown ? 5 : 4;
                int lastStep = 0;
                int step;
                do {
                    if ((j = vertex + 1) >= vert.length / 2) {
                        j = 0;
                    }
                    int vx1 = vert[vertex << 1];
                    int vx2 = vert[j << 1];
                    int vy1 = vert[(vertex << 1) + 1];
                    int vy2 = vert[(j << 1) + 1];
                    int direction;
                    if (vx1 < vx2) {
                        direction = firstEdgeDown ? 2 : 3;
                        step = fillRun(vx1, vy1, vx2 - vx1, (short) direction);
                    } else if (vx1 > vx2) {
                        direction = firstEdgeDown ? 3 : 2;
                        step = fillRun(vx2, vy1, vx1 - vx2, (short) direction);
                    } else if (vy1 < vy2) {
                        direction = firstEdgeDown ? 5 : 4;
                        step = fillRun(vx1, vy1, vy2 - vy1, (short) direction);
                    } else {
                        direction = firstEdgeDown ? 4 : 5;
                        step = fillRun(vx1, vy2, vy1 - vy2, (short) direction);
                    }
                    short corner = outerCornerCode((short) lastDir, (short) direction);
                    int offset = vx1 + vy1 * width;
                    cellTypes[offset] = corner;
                    cellFlags[offset] |= 0xf;
                    cellFlags[offset] |= 0x1000;
                    lastDir = direction;
                    cellFlags[offset + step] |= 0xf;
                    cellFlags[offset + step + lastStep] |= tileCodeFor(corner);
                    cellFlags[offset + lastStep] |= 0xf;
                    lastStep = step;
                    vertex = j;
                } while (j != start);
                // Closes the outer outline at the start vertex in the same way as traceBoundary's
                // closing code, using outerCornerCode.
                short corner = outerCornerCode((short) lastDir, firstEdgeDown ? (short) 5 : (short) 4);
                int startCell = vert[start << 1] + vert[(start << 1) + 1] * width;
                cellTypes[startCell] = corner;
                int closeStep = directionOffset(firstEdgeDown ? 5 : 4);
                cellFlags[startCell + step] |= 0xf;
                cellFlags[startCell + step + closeStep] |= tileCodeFor(corner);
                cellFlags[startCell + closeStep] |= 0xf;

                // flood the inside of the outline and mark it as open
                int minX = Integer.MAX_VALUE;
                int minY = Integer.MAX_VALUE;
                int maxX = -1;
                int maxY = -1;
                for (int k = 0; k < vert.length; k += 2) {
                    minX = Math.min(minX, vert[k]);
                    maxX = Math.max(maxX, vert[k]);
                    minY = Math.min(minY, vert[k + 1]);
                    maxY = Math.max(maxY, vert[k + 1]);
                }
                if ((j = start + 1) >= vert.length / 2) {
                    j = 0;
                }
                // The seed sits one cell diagonally inward from the start corner. The start has
                // the largest x, so the seed is one column to its left, one row below or above
                // depending on which way the first edge runs.
                int seed = vert[start << 1] + vert[(start << 1) + 1] * width;
                if (vert[(start << 1) + 1] < vert[(j << 1) + 1]) {
                    seed = seed + width - 1;
                } else {
                    seed = seed - width - 1;
                }
                cellTypes[seed] = -1;
                int[] offsets = {-width, -1, 1, width};
                int changes = 1;
                while (changes > 0) {
                    changes = 0;
                    for (int l = minY + 1; l < maxY; ++l) {
                        for (int k = minX + 1; k < maxX; ++k) {
                            int cell = k + l * width;
                            if (cellTypes[cell] == -1) {
                                for (int n = 0; n < offsets.length; ++n) {
                                    if (cellTypes[cell + offsets[n]] == 0 || cellTypes[cell + offsets[n]] == 1) {
                                        cellTypes[cell + offsets[n]] = -1;
                                        ++changes;
                                    }
                                }
                            }
                        }
                    }
                }
                for (int l = minY + 1; l <= maxY; ++l) {
                    for (int k = minX + 1; k <= maxX; ++k) {
                        int cell = k + l * width;
                        if (cellTypes[cell] == -1) {
                            // Flooded cells become open type 0. The outline's own edge and corner
                            // cells keep their codes.
                            cellTypes[cell] = 0;
                        }
                    }
                }
                // Every cell still of type 1 is given flags 4111, which is 0x100f, the same value
                // setCell writes.
                for (int l = 0; l < height; ++l) {
                    for (int k = 0; k < width; ++k) {
                        int cell = k + l * width;
                        if (cellTypes[cell] == 1) {
                            cellFlags[cell] = 4111;
                        }
                    }
                }

                if (config.rects != null) {
                    for (int i = 0; i < config.rects.length; ++i) {
                        int[] dim;
                        // A two-element entry {x, y} marks one cell. A four-element entry {x1, y1,
                        // x2, y2} marks the inclusive rectangle; for example, {2, 3, 4, 3} marks
                        // three cells. Entries of any other length are skipped.
                        if ((dim = config.rects[i]).length == 2) {
                            cellFlags[dim[0] + dim[1] * width] |= 0xf;
                        } else if (dim.length == 4) {
                            for (int rx = dim[0]; rx <= dim[2]; ++rx) {
                                for (int ry = dim[1]; ry <= dim[3]; ++ry) {
                                    cellFlags[rx + ry * width] |= 0xf;
                                }
                            }
                        }
                    }
                }
                // Sets 0x2000 on every cell of the first and last rows and columns, including the
                // four corners, each of which is set twice.
                for (int i = 0; i < width; ++i) {
                    cellFlags[i] |= 0x2000;
                    cellFlags[i + (height - 1) * width] |= 0x2000;
                }
                for (int incr = 0; incr < height; ++incr) {
                    cellFlags[0 + incr * width] |= 0x2000;
                    cellFlags[width - 1 + incr * width] |= 0x2000;
                }
                HG.banners = new Banner[config.bannerData.length];
                for (int n = 0; n < config.bannerData.length; ++n) {
                    HG.banners[n] = new Banner(config.bannerData[n]);
                    // Banner outlines are traced after the outer flood. That flood turns type 1
                    // cells into open ones, so tracing a banner earlier would have its solid fill
                    // erased.
                    traceBoundary(config.bannerData[n]);
                }
                break;
            }
            case 2: { // start-pad
                // The pad is placed in world units of 64 per cell across and 56 per cell down. For
                // example, with HG.mapOriginX 1, x = (1+4)*64 - 1 = 319, since + binds before <<.
                buildLayout(config);
                // up matches buildLayout's buildDown for each kind, so the pet is placed on the
                // side where the band was carved.
                int padHeight = Sprites.lookup(73, 3);
                boolean up = false;
                switch (config.kind) {
                    case 0:
                    case 1:
                    case 4:
                        up = true;
                        break;
                    case 2:
                    case 3:
                    case 5:
                        up = false;
                        break;
                    default:
                        break;
                }
                int x = HG.mapOriginX;
                int y = HG.mapOriginY;
                x = (x + 4 << 6) - 1;
                // Going up, y is the middle of the row after the pad's type-1 row; for example,
                // with offsetTop 6 and padHeight 3, (6 + 3 + 1) * 56 + 28 = 588. Otherwise y is
                // the top edge of the row above the pad.
                y = up ? (y + padHeight + 1) * 56 + 28 : (y - 1) * 56;
                spawnQueue.add(PetSprite.create(x, y, up ? 5 : 2));
                break;
            }
            case 3: { // spawn entities
                BoundsProvider factory;
                // The factory is optional and is queued only when createFactory returns a non-null
                // value.
                if ((factory = config.createFactory()) != null) {
                    spawnQueue.add(factory);
                }
                // Each enemyData entry is {x, y, value}. x and y are cell coordinates, scaled to
                // world units by 64 and 56, so (3, 2) becomes (192, 112).
                for (int i = 0; i < config.enemyData.length; ++i) {
                    int[] data = config.enemyData[i];
                    spawnQueue.add(new IconSpriteFactory(data[2],
                            data[0] << 6, data[1] * 56));
                }
                for (int i = 0; i < config.layerData.length; ++i) {
                    int[] data = config.layerData[i];
                    spawnQueue.add(Layer.create(data[0] << 6,
                            data[1] * 56, data[2]));
                }
                {
                    // handle coins
                    if (config.coinCount > 0) {
                        Vector data;
                        for (int n = (data = trimToCount(config.coinPoints,
                                config.coinCount)).size() - 1; n >= 0; --n) {
                            int[] a = (int[]) data.elementAt(n);
                            spawnQueue.add(MenuPanel.create(a[0] << 6, a[1] * 56));
                        }
                    }
                }
                {
                    // handle gems
                    if (config.gemCount > 0) {
                        Vector data;
                        for (int n = (data = trimToCount(config.gemPoints,
                                config.gemCount)).size() - 1; n >= 0; --n) {
                            int[] a = (int[]) data.elementAt(n);
                            // Gem and star factories receive the raw point array, not world
                            // coordinates as coins do.
                            spawnQueue.add(Enemy.createFactory(a));
                        }
                    }
                }
                {
                    // handle stars
                    if (config.starCount > 0) {
                        Vector data;
                        for (int n = (data = trimToCount(config.starPoints,
                                config.starCount)).size() - 1; n >= 0; --n) {
                            int[] a = (int[]) data.elementAt(n);
                            spawnQueue.add(Runner.createFactory(a));
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Maps the previous edge code and the new edge code to the corner code stored at the vertex
     * between them. For example, previous 4 then 2 gives 10. A previous code outside 2 to 5 is
     * returned unchanged.
     */
    private static short innerCornerCode(short code, short direction) {
        switch (code) {
            case 4: {
                if (direction == 2) {
                    return 10;
                }
                return 8;
            }
            case 5: {
                if (direction == 2) {
                    return 7;
                }
                return 13;
            }
            case 2: {
                if (direction == 5) {
                    return 11;
                }
                return 6;
            }
            case 3: {
                if (direction == 5) {
                    return 9;
                }
                return 12;
            }
        }
        return code;
    }

    /**
     * Gives the outer-outline corner for the same pair of edge codes. For each input, the result
     * differs from innerCornerCode's.
     */
    private static short outerCornerCode(short code, short direction) {
        // For example, previous 4 then 2 gives 6 here and 10 in innerCornerCode.
        switch (code) {
            case 4: {
                if (direction == 2) {
                    return 6;
                }
                return 12;
            }
            case 5: {
                if (direction == 2) {
                    return 11;
                }
                return 9;
            }
            case 2: {
                if (direction == 5) {
                    return 7;
                }
                return 10;
            }
            case 3: {
                if (direction == 5) {
                    return 13;
                }
                return 8;
            }
        }
        return code;
    }

    /**
     * Turns an edge code into the grid index offset of the neighbouring cell; any other code gives
     * 0. For example, with width 20, code 2 gives 20 and code 5 gives -1.
     */
    private static int directionOffset(int code) {
        switch (code) {
            case 2: // next row
                return LevelLoader.width;
            case 3: // previous row
                return -LevelLoader.width;
            case 4: // next column
                return 1;
            case 5: // previous column
                return -1;
        }
        return 0;
    }

    /* marks a straight edge of an outline; returns the offset of the side cells it marked */
    private static int fillRun(int x, int y, int length, short direction) {
        // The side offset comes from the same code, so horizontal codes mark the row above or
        // below and vertical codes mark the column left or right.
        int step = directionOffset(direction);
        // Marks length + 1 cells, which covers both ends. For example, with width 20, x 2, y 1,
        // length 3 and code 2, cells 22 to 25 get type 2 and cells 42 to 45 get 0x400f, and it
        // returns 20.
        for (int i = 0; i <= length; ++i) {
            int currentPos;
            currentPos = x + y * LevelLoader.width;
            switch (direction) {
                case 2:
                case 3:
                    currentPos += i;
                    break;
                case 4:
                case 5:
                    currentPos += i * LevelLoader.width;
                    break;
                default:
                    break;
            }
            cellTypes[currentPos] = direction;
            cellFlags[currentPos] |= 0x1000;
            cellFlags[currentPos] |= 0xf;
            // 0x400f is 0x4000, 0x400 and the four low bits.
            cellFlags[currentPos + step] |= 0x400f;
        }
        return step;
    }
}
