package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import unnamed.HG;

/**
 * The game's resources: sprite sheets, texts, fonts, colours, sounds and saves, plus random numbers.
 * The sheets are placeholders, so a sprite is drawn as a plain box of its frame size.
 */
public final class Sprites {
    // The game area; AdScreen takes the ad banner off screenHeight.
    public static int screenWidth = 240;
    /**
     * The size rows and boxes are laid out in; the defaults until others are set.
     */
    public static int screenHeight = 320;

    // 7 values a sprite id, as the sheet files give them: frame width, frame height, columns, rows,
    // default anchor, x offset, y offset. lookup(id, n) reads value n.
    private static short[] sheet = new short[0];
    private static Hashtable texts = new Hashtable();
    private static Font[] fonts;
    private static final Random random = new Random();
    private static PlayerManager sound;
    private static int music = -1;
    private static int saveSlot;
    private static ByteArrayOutputStream saveBuffer;

    // The hint of the focused row (showHint); a load clears it.
    public static String hint;
    // The drawing mode GameMenu asks for (2 on the level board).
    public static int mode;

    /**
     * Read by color(i) and fillBackground; 62 entries, so an index above 61 throws.
     */
    private static final int[] colors = {
        0x000000, 0x202020, 0x404040, 0x606060, 0x808080, 0xc0c0c0, 0xe0e0e0, 0xffff00,
        0x806000, 0x0000ff, 0x00ff00, 0xff0000, 0xffffff, 0xf0f0a0, 0x00ffff, 0xd0d0d0,
        0x303030, 0x505050, 0xff00ff, 0x00a0a0, 0xffff80, 0xa08000, 0x102040, 0x204080,
        0x4080c0, 0x80c0ff, 0x104010, 0x208020, 0x40c040, 0x401010, 0x802020, 0xc04040,
        0x400040, 0x00c000, 0x400000, 0x101010, 0x804000, 0x408080, 0xff4040, 0xffffa0,
        0xff8000, 0xfffff0, 0xffc000, 0x909090, 0x282828, 0x484848, 0xf8f8f8, 0x6b4a2b,
        0x080808, 0x8080ff, 0xff2020, 0xffff40, 0x40a040, 0xff8040, 0x602060, 0x402000,
        0x603010, 0x804020, 0xa05030, 0xc06040, 0x000010, 0x20ff20
    };

    // 11 ints a sound: state (0 playing, 1 stopped, 3 suspended), flags (0x02 keep the player,
    // 0x10 music, 0x20 effect), format (1 midi), priority, loops, file, -, volume setting, -,
    // preload (0 drop, 1 create ahead), -. Sounds 0-9 are music but for 3 (the grab cue), 10-26 effects.
    public static final int[] soundData = {
        1, 0x12, 1, 0, 1, 1, 0, 4, 0, 0, 0,
        1, 0x12, 1, 0, 1, 1, 0, 4, 0, 0, 0,
        1, 0x12, 1, 0, 1, 1, 0, 4, 0, 0, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x12, 1, 0, 1, 1, 0, 4, 0, 0, 0,
        1, 0x12, 1, 0, 1, 1, 0, 4, 0, 0, 0,
        1, 0x12, 1, 0, 1, 1, 0, 4, 0, 0, 0,
        1, 0x12, 1, 0, 1, 1, 0, 4, 0, 0, 0,
        1, 0x12, 1, 0, 1, 1, 0, 4, 0, 0, 0,
        1, 0x12, 1, 0, 1, 1, 0, 4, 0, 0, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 127, 0, 0, 0, 5, 0, 1, 0,
        1, 0x22, 1, 5, 0, 0, 0, 5, 0, 1, 0
    };
    /**
     * 27 sounds of 11 ints each.
     */
    public static final int soundCount = soundData.length / 11;
    /**
     * Field 5 of a sound picks the file here: the music rows use index 1 and the effects index 0.
     */
    private static final String[] soundFiles = { "/e.mid", "/m.mid" };

    public static void loadFonts() {
        // Index 0 small, 1 medium, 2 large bold; spacing and drawText read this array, so this
        // must run before Scene.start.
        fonts = new Font[] {
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE)
        };
    }

    /**
     * Reads a sheet file: one sprite a line, "id width height columns rows anchor xoffset yoffset";
     * lines starting with # are comments.
     */
    public static void loadSheet(String name) throws IOException {
        String text = readResource(name);
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            // Empty lines and lines starting with # are skipped.
            if (end > start && text.charAt(start) != '#') {
                int[] v = new int[8];
                int n = 0;
                // Digits build up a number and any other character after a digit ends it, so '-'
                // acts as a separator and no value is negative; reading stops after 8 numbers.
                for (int i = start; i < end && n < 8; i++) {
                    char c = text.charAt(i);
                    if (c >= '0' && c <= '9') {
                        v[n] = v[n] * 10 + c - '0';
                    } else if (i > start && text.charAt(i - 1) >= '0' && text.charAt(i - 1) <= '9') {
                        n++;
                    }
                }
                // Ids may come in any order; the table grows to fit the highest one, e.g. id 9
                // needs 70 shorts.
                if ((v[0] + 1) * 7 > sheet.length) {
                    short[] grown = new short[(v[0] + 1) * 7];
                    System.arraycopy(sheet, 0, grown, 0, sheet.length);
                    sheet = grown;
                }
                for (int i = 0; i < 7; i++) {
                    // The 7 values after the id, stored as shorts.
                    sheet[v[0] * 7 + i] = (short)v[i + 1];
                }
            }
            start = end + 1;
        }
    }

    /**
     * Reads the text resource into the text table: one entry a line, "id=text".
     */
    public static void loadTexts() throws IOException {
        String text = readResource("/t");
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            int eq = text.indexOf('=', start);
            // A line counts only if an '=' lies after its first character and before its end; a
            // '=' found on a later line is rejected by eq < end. A non-numeric id throws
            // NumberFormatException and ends the load.
            if (text.charAt(start) != '#' && eq > start && eq < end) {
                texts.put(new Integer(Integer.parseInt(text.substring(start, eq))), text.substring(eq + 1, end));
            }
            start = end + 1;
        }
    }

    public static void initSound() {
        sound = new PlayerManager();
    }

    /**
     * After a load, stops the effects still playing from before it; the music plays on.
     */
    public static void stopEffects() {
        for (int i = 0; i < soundCount; i++) {
            // State 0 is playing and flag 0x10 marks music, so only playing effects are stopped.
            if (soundData[i * 11] == 0 && (soundData[i * 11 + 1] & 0x10) == 0) {
                pauseSound(i);
            }
        }
    }

    public static void seedRandom() {
        random.setSeed(System.currentTimeMillis());
    }

    public static void clearHint() {
        hint = null;
    }

    private static String readResource(String name) throws IOException {
        // A missing resource gives null here, and the read below then throws NullPointerException.
        InputStream in = Sprites.class.getResourceAsStream(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }

    // sheets

    public static int lookup(int id, int n) {
        // id must be within a loaded sheet, or the array index throws.
        return sheet[id * 7 + n];
    }

    public static int widthOf(int id) {
        return sheet[id * 7];
    }

    public static int spriteHeight(int id) {
        return sheet[id * 7 + 1];
    }

    /**
     * A frame is column + (row << 4).
     */
    public static short frame(int column, int row) {
        // Columns take the low 4 bits, so a column must be 0 to 15: frame(3, 2) is 35.
        return (short)(column + (row << 4));
    }

    public static int colOf(int frame) {
        return frame & 15;
    }

    public static int rowOf(int frame) {
        return frame >> 4;
    }

    /**
     * Draws one frame of the sprite with its anchor at x, y (Graphics anchor bits).
     */
    public static void drawFrame(Graphics g, int x, int y, int id, int frame, int anchor) {
        // Frames are not told apart: any frame draws the sprite's frame-size box.
        drawBox(g, x, y, widthOf(id), spriteHeight(id), anchor);
    }

    /**
     * Draws one frame at the sprite's default anchor.
     */
    public static void drawFrame(Graphics g, int x, int y, int id, int frame) {
        // Field 4 of the sprite is its default anchor.
        drawBox(g, x, y, widthOf(id), spriteHeight(id), sheet[id * 7 + 4]);
    }

    /**
     * Draws the whole sheet of the sprite, all its frames, at the sprite's default anchor.
     */
    public static void drawImage(Graphics g, int x, int y, int id) {
        drawBox(g, x, y, widthOf(id) * sheet[id * 7 + 2], spriteHeight(id) * sheet[id * 7 + 3], sheet[id * 7 + 4]);
    }

    private static void drawBox(Graphics g, int x, int y, int w, int h, int anchor) {
        // Turns the anchor into a top-left corner; RIGHT wins over HCENTER, and BASELINE is
        // treated as TOP.
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= w / 2;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= h / 2;
        }
        // The caller's colour is put back after the box.
        int color = g.getColor();
        g.setColor(0x808080);
        // w - 1 and h - 1 keep the outline within the w x h area.
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(color);
    }

    /**
     * Fills the rectangle with tiles of the sprite, the last ones cut at its edges.
     */
    public static void fillRect(Graphics g, int x, int y, int w, int h, int id) {
        // The clip is saved because clipRect only narrows it; it is restored at the end.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(x, y, w, h);
        // Steps by the frame size, so the sprite's width and height must not be 0 or the loops
        // never end.
        for (int ty = y; ty < y + h; ty += spriteHeight(id)) {
            for (int tx = x; tx < x + w; tx += widthOf(id)) {
                drawFrame(g, tx, ty, id, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Fills the rectangle with tiles of the sprite and runs a border of it along the sides given
     * as anchor bits (TOP, BOTTOM, LEFT, RIGHT), centred on each side.
     */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int id, int sides) {
        fillRect(g, x, y, w, h, id);
        // Border frames are centred on the edge lines, so half of each falls outside the box;
        // fillRect has already restored the clip, so they are not cut at the box.
        for (int tx = x; tx < x + w; tx += widthOf(id)) {
            if ((sides & Graphics.TOP) != 0) {
                drawFrame(g, tx, y, id, 0, Graphics.VCENTER | Graphics.LEFT);
            }
            if ((sides & Graphics.BOTTOM) != 0) {
                drawFrame(g, tx, y + h, id, 0, Graphics.VCENTER | Graphics.LEFT);
            }
        }
        for (int ty = y; ty < y + h; ty += spriteHeight(id)) {
            if ((sides & Graphics.LEFT) != 0) {
                drawFrame(g, x, ty, id, 0, Graphics.TOP | Graphics.HCENTER);
            }
            if ((sides & Graphics.RIGHT) != 0) {
                drawFrame(g, x + w, ty, id, 0, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    public static void fillBackground(Graphics g, int color) {
        g.setColor(colors[color]);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public static void setMode(int m) {
        mode = m;
    }

    public static int color(int i) {
        return colors[i];
    }

    // texts and fonts

    /**
     * The text with this id; an id with no entry (such as -1) gives "".
     */
    public static String getText(int id) {
        // An id with no entry gives "".
        String text = (String)texts.get(new Integer(id));
        return text != null ? text : "";
    }

    /**
     * Turns a stored text into the text shown: each \n written in it becomes a line break.
     */
    public static String prepareText(String text) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            // Matches the two characters backslash and 'n', not a newline.
            if (text.charAt(i) == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'n') {
                sb.append('\n');
                i++;
            } else {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }

    public static void showHint(String text) {
        hint = text;
    }

    public static Font getFont(int font) {
        return fonts[font];
    }

    public static int fontSpecifier() {
        return Font.FONT_STATIC_TEXT;
    }

    /**
     * The line height of the font.
     */
    public static int spacing(int font) {
        return fonts[font].getHeight();
    }

    /**
     * Word wraps the text to lines no wider than width; a word wider than width keeps a line of its
     * own, and a line break in the text always ends a line.
     */
    public static String[] wrapText(String text, Font font, int width) {
        int[] breaks = breakLines(text, font, width);
        String[] lines = new String[breaks.length / 2];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = text.substring(breaks[i * 2], breaks[i * 2 + 1]);
        }
        return lines;
    }

    // Start and end of each line, in pairs.
    private static int[] breakLines(String text, Font font, int width) {
        int len = text.length();
        // At most len + 1 lines, two ints each.
        int[] lines = new int[len * 2 + 2];
        int count = 0;
        int start = 0;
        do {
            int end = start;
            int pos = start;
            while (pos < len && text.charAt(pos) != '\n') {
                int word = pos;
                while (word < len && text.charAt(word) != ' ' && text.charAt(word) != '\n') {
                    word++;
                }
                // The width is measured from the line start to this word's end, spaces included;
                // the first word is always taken, so an overlong word gets a line of its own.
                if (end > start && font.substringWidth(text, start, word - start) > width) {
                    break;
                }
                end = word;
                pos = word;
                // Spaces after a word fall outside the line, so the next line starts on a word.
                while (pos < len && text.charAt(pos) == ' ') {
                    pos++;
                }
            }
            lines[count++] = start;
            lines[count++] = end;
            // A newline is consumed here. Empty text still gives one empty line (0, 0), and "a\n"
            // gives only the line (0, 1). "ab cd" too narrow for both words gives 0, 2, 3, 5.
            start = pos < len && text.charAt(pos) == '\n' ? pos + 1 : pos;
        } while (start < len);
        int[] result = new int[count];
        System.arraycopy(lines, 0, result, 0, count);
        return result;
    }

    /**
     * Wraps the text into the box x, y, w, h for drawLayout. The layout holds font, x, y, w, h,
     * align, effect, colour, outline colour, then the start and end of each line; a layout of the
     * right size is reused.
     */
    public static int[] layoutText(int[] layout, String text, int font, int x, int y, int w, int h, int align, int effect, int color, int outline) {
        int[] lines = breakLines(text, fonts[font], w);
        // Reused only when it holds the same number of lines.
        if (layout == null || layout.length != 9 + lines.length) {
            layout = new int[9 + lines.length];
        }
        layout[0] = font;
        layout[1] = x;
        layout[2] = y;
        layout[3] = w;
        layout[4] = h;
        layout[5] = align;
        layout[6] = effect;
        layout[7] = color;
        layout[8] = outline;
        System.arraycopy(lines, 0, layout, 9, lines.length);
        return layout;
    }

    /**
     * Draws a layout's lines from line first on, clipped to its box and aligned in it by its
     * anchor bits. The clip is left set to the box.
     */
    public static void drawLayout(Graphics g, int[] layout, String text, int first) {
        // Lines left to draw from first on.
        int count = (layout.length - 9) / 2 - first;
        int lineHeight = spacing(layout[0]);
        int x = layout[1];
        int y = layout[2];
        int align = layout[5];
        int anchor = Graphics.TOP | Graphics.LEFT;
        // clipRect narrows the caller's clip and is not restored.
        g.clipRect(x, y, layout[3], layout[4]);
        if ((align & Graphics.HCENTER) != 0) {
            x += layout[3] / 2;
            anchor = Graphics.TOP | Graphics.HCENTER;
        } else if ((align & Graphics.RIGHT) != 0) {
            x += layout[3];
            anchor = Graphics.TOP | Graphics.RIGHT;
        }
        if ((align & Graphics.VCENTER) != 0) {
            // Centres the remaining lines in the box: a box of 100 with 3 lines of 20 starts them
            // 20 lower.
            y += (layout[4] - count * lineHeight) / 2;
        } else if ((align & Graphics.BOTTOM) != 0) {
            y += layout[4] - count * lineHeight;
        }
        for (int i = 0; i < count; i++) {
            int line = 9 + (first + i) * 2;
            drawText(g, x, y + i * lineHeight, text.substring(layout[line], layout[line + 1]), layout[0], anchor, layout[6], layout[7], layout[8]);
        }
    }

    /**
     * Draws the text in colour; effect 1 first draws it one pixel around in the outline colour.
     */
    public static void drawText(Graphics g, int x, int y, String text, int font, int anchor, int effect, int color, int outline) {
        g.setFont(fonts[font]);
        // Drawn first so the main colour, drawn last, lies on top of the outline.
        if (effect == 1) {
            g.setColor(outline);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    // random numbers

    /**
     * A random number in [0, n).
     */
    public static int random(int n) {
        // n must be positive; Random.nextInt throws IllegalArgumentException otherwise.
        return random.nextInt(n);
    }

    /**
     * A random number between a and b, both included, in either order.
     */
    public static int random(int a, int b) {
        // random(5, 2) gives 2 + nextInt(4), so 2 to 5.
        return Math.min(a, b) + random.nextInt(Math.abs(b - a) + 1);
    }

    public static boolean flipCoin() {
        return random.nextInt(2) == 0;
    }

    /**
     * The integer square root: the distance whose square is given.
     */
    public static int distance(int square) {
        int root = 0;
        // Roots stop at 65535: larger squares give 65535, and a negative square gives 0. The long
        // product keeps (root + bit) squared from overflowing.
        for (int bit = 1 << 15; bit > 0; bit >>= 1) {
            if ((long)(root + bit) * (root + bit) <= square) {
                root += bit;
            }
        }
        return root;
    }

    // sounds, through the one PlayerManager

    public static InputStream openSoundStream(int i) {
        return Sprites.class.getResourceAsStream(soundFiles[soundData[i * 11 + 5]]);
    }

    public static void playSound(int i) {
        // The player is loaded before it is started.
        sound.loadPlayer(i);
        sound.startPlayback(i);
    }

    public static void pauseSound(int i) {
        sound.stopPlayer(i);
    }

    /**
     * A sound that reached its end is stopped, or played again if it loops.
     */
    public static void onSoundEnd(int i) {
        // Marked stopped first, so isBlocked lets a looping sound (field 4 not 0) start again.
        soundData[i * 11] = 1;
        if (soundData[i * 11 + 4] != 0) {
            playSound(i);
        }
    }

    /**
     * Makes the sound the current music, stopping the one before; -1 is no music.
     */
    public static void playMusic(int i) {
        // Asking for the music already playing does not stop it, but plays it again.
        if (music != -1 && music != i) {
            pauseSound(music);
        }
        music = i;
        if (i != -1) {
            playSound(i);
        }
    }

    public static int getCurrentMusic() {
        return music;
    }

    /**
     * The sound's priority; 127 and above always plays.
     */
    public static int priorityOf(int i) {
        return soundData[i * 11 + 3];
    }

    /**
     * A sound is blocked while it plays, when it has no player, or when its volume is 0.
     */
    public static boolean isBlocked(int i) {
        // Field 7 is the index of the volume setting read from HG.
        return soundData[i * 11] == 0 || soundData[i * 11 + 1] == -1 || HG.getSetting(soundData[i * 11 + 7]) == 0;
    }

    // saves: slot n is record store "hg<n>", one record

    public static boolean hasSave(int slot) {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals("hg" + slot)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The saved record of the slot, or an empty stream when there is none.
     */
    public static DataInputStream openRead(int slot) {
        byte[] data = new byte[0];
        try {
            RecordStore store = RecordStore.openRecordStore("hg" + slot, false);
            // Record ids in a record store start at 1, and a slot holds only its first record.
            data = store.getRecord(1);
            store.closeRecordStore();
        } catch (Exception e) {
        }
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * A stream for the slot's new record; closeStore writes it.
     */
    public static DataOutputStream openWrite(int slot) {
        // Only one write is pending at a time: a second openWrite replaces the buffer before
        // closeStore.
        saveSlot = slot;
        saveBuffer = new ByteArrayOutputStream();
        return new DataOutputStream(saveBuffer);
    }

    public static void closeStore() {
        try {
            RecordStore store = RecordStore.openRecordStore("hg" + saveSlot, true);
            byte[] data = saveBuffer.toByteArray();
            // The first save adds record 1; later saves overwrite it.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static void deleteSave(int slot) {
        try {
            // Deleting a slot without a store throws RecordStoreNotFoundException, which is
            // ignored here.
            RecordStore.deleteRecordStore("hg" + slot);
        } catch (Exception e) {
        }
    }

    // the MIDlet

    public static String getProperty(String key) {
        return HG.instance.getAppProperty(key);
    }

    /**
     * Asks the platform to open the URL; when the platform needs the MIDlet to end first, it ends
     * if exit is true.
     */
    public static void openUrl(String url, boolean exit) {
        try {
            // platformRequest returns true when the MIDlet has to end before the request is
            // served.
            if (HG.instance.platformRequest(url) && exit) {
                HG.instance.notifyDestroyed();
            }
        } catch (ConnectionNotFoundException e) {
        }
    }
}
