/*
 * Generates every resource file the game loads: plain PNG pictures, sprite sheets and bitmap fonts
 * in the GT layout, silent MIDI and WAV sounds, a language file and a menu description. main runs
 * the steps in a fixed sequence, and each helper builds its bytes in memory before handing them to
 * write, which places them under OUT. The png, gt and le encoders are shared: sheets and fonts
 * both go through png and gt, and both the WAV and the language file use le. langfile reads level
 * data from a compiled game class, so the build has to come first.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Writes the game's resources into src/main/resources: blank one-colour pictures and
 * sprite frames (the art is missing), silent sounds, the fonts drawn from DejaVu
 * (fonts-dejavu-core), the challenge texts and the like prompt's menu.
 * Run from the project's root after a build:
 *   java -cp target/classes:target/microemulator.jar tools/MakeResources.java
 */
public class MakeResources {
    /**
     * This path is relative to the working directory, so the tool only writes to the right place
     * when it is run from the project root; write creates the subfolders it needs.
     */
    static final File OUT = new File("src/main/resources");
    /**
     * Fonts are loaded from this absolute folder. A missing file makes Font.createFont throw and
     * stops main partway, and the files already written stay in place.
     */
    static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";
    /**
     * The alpha byte is zero, so this pixel is fully transparent, which leaves roadBG an empty
     * picture.
     */
    static final int CLEAR = 0x00000000;

    public static void main(String[] args) throws Exception {
        // pictures that ImageResource scales from 128x160 to the screen (mode 3)
        picture("360x640images/roadBG", 128, 160, CLEAR);
        picture("360x640images/splash", 128, 160, 0xFF3A1010);
        picture("360x640images/pause", 16, 8, 0xFFE0E0E0);
        picture("Challenges_0", 23, 16, 0xFF555555);
        picture("Challenges_1", 23, 16, 0xFF2E7D32);
        frame("Challenges_2", 23, 16, 0xFFFFD700);
        picture("arrow_01", 8, 10, 0xFFFFD700);
        picture("lady", 40, 50, 0xFFE07090);
        picture("360x640images/coin/M_5", 10, 8, 0xFF1B8E3A);
        picture("APPON_Facbook_like", 100, 60, 0xFF3B5998);
        picture("cancel", 36, 12, 0xFF888888);
        picture("Fb_like", 36, 12, 0xFF8BA3D6);
        picture("cancel_slection", 36, 12, 0xFFCCCCCC);
        picture("360x640images/nos/nos_button", 12, 8, 0xFF00C8FF);
        picture("360x640images/speed_meter", 32, 20, 0x50FFFFFF);
        picture("time_icon", 8, 6, 0xFFFFFFFF);
        picture("police_car_icon", 8, 6, 0xFF2040FF);
        picture("coin_icon", 8, 6, 0xFFFFC000);
        picture("money_icon", 8, 6, 0xFF1B8E3A);
        // unscaled pictures
        picture("boss", 70, 110, 0xFF8B6914);
        picture("360x640images/appOn-logo", 200, 120, 0xFFB01010);
        // Each loop makes a series of sizes that grows with i; for example, car i=0 is 10x16 and
        // car i=9 is 10+54 by 16+90, or 64x106.
        for (int i = 0; i < 10; i++) {
            picture("360x640images/leftarrow/left_" + i, 6 + 3 * i, 8 + 4 * i, 0xFFFFD700);
            picture("360x640images/cars/bi_" + i, 10 + 6 * i, 16 + 10 * i, 0xFFC02020);
            picture("360x640images/cars/B_" + i, 10 + 6 * i, 16 + 10 * i, 0xFF2050C0);
            picture("360x640images/cars/y" + i, 10 + 6 * i, 16 + 10 * i, 0xFFE0C020);
        }
        for (int i = 0; i < 9; i++) {
            picture("360x640images/trees/tr_co_" + i, 10 + 8 * i, 16 + 12 * i, 0xFF206020);
        }
        for (int i = 0; i < 5; i++) {
            picture("360x640images/nos/nos_" + i, 10 + 6 * i, 10 + 6 * i, 0xFF00C8FF);
        }
        // All nine MIDI files get the same silent bytes; only their names differ.
        for (String name : new String[] {"MafDriverMusic", "Blast", "Police", "NitroUse", "PickupNitro",
                "PickupCash", "PickupCoin", "Lose", "Congratulations"}) {
            write("sound/" + name + ".mid", silentMidi());
        }
        write("sound/Spark.wav", silentWav());

        // A character's position in the string passed to font is its glyph's frame index in style
        // 0.
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>";
        font("360x640images/font30_franklin.GT", "DejaVuSansCondensed-Bold.ttf", 30, letters + "'", 0xFFFFFFFF, 0xFFFFD700);
        font("font18_verdana.GT", "DejaVuSans.ttf", 18, letters + "\u00e2\u20ac\u2122", 0xFFFFFFFF, 0xFFFFD700);
        font("360x640images/numbers.GT", "DejaVuSansMono-Bold.ttf", 20, "1234567890", 0xFFFFFFFF, 0xFFFF4040);

        // the player's car: 0 driving, 1 crashed, 2 spark, 3 on NOS, 4 NOS pick-up
        Sheet car = new Sheet();
        car.animation(car.frame(64, 100, 0xFF2050E0, false), car.frame(64, 100, 0xFF3060F0, false));
        car.animation(car.frame(64, 100, 0xFF802020, false), car.frame(64, 100, 0xFF601818, false), car.frame(64, 100, 0xFF401010, false));
        car.animation(car.frame(16, 16, 0xFFFFA000, true), car.frame(28, 28, 0xFFFFC040, true), car.frame(20, 20, 0xFFFF8000, true));
        car.animation(car.frame(64, 100, 0xFF00B0FF, false), car.frame(64, 100, 0xFF40D0FF, false));
        car.animation(car.frame(48, 48, 0xFF00C8FF, true), car.frame(36, 36, 0xFF40D8FF, true), car.frame(24, 24, 0xFF80E8FF, true), car.frame(12, 12, 0xFFC0F8FF, true));
        car.write("360x640images/BlastAnimation/car_blast.GT");
        // explosions: 1 is the one the crash and the wrecked police car play
        Sheet blast = new Sheet();
        int[] sizes = {20, 40, 60, 80, 100, 120};
        int[] fire = new int[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            // The shift binds tighter than the |, so green rises by 0x20 per size: i=5 gives
            // 0xFFFFA000, moving the colour from red toward orange.
            fire[i] = blast.frame(sizes[i], sizes[i], 0xFFFF0000 | (0x20 * i) << 8, true);
        }
        blast.animation(fire[0]);
        int[] explosion = new int[24];
        for (int i = 0; i < explosion.length; i++) {
            // The first twelve steps use i/2 (0,0,1,1,...,5,5) and the last twelve use (23-i)/2
            // (5,5,...,0,0), so the fire grows to 120 and shrinks back, with each size shown
            // twice.
            explosion[i] = fire[i < 12 ? i / 2 : (23 - i) / 2];
        }
        blast.animation(explosion);
        blast.write("360x640images/BlastAnimation/blast.GT");
        // the police car: animation 0, frame 2 wrecked
        Sheet police = new Sheet();
        police.animation(police.frame(64, 100, 0xFF101010, false), police.frame(64, 100, 0xFFF0F0F0, false));
        // This third frame, index 2, belongs to no animation and can only be reached by its index.
        police.frame(64, 100, 0xFF404040, false);
        police.write("360x640images/BlastAnimation/police.GT");
        // coins: 0 spinning, 1 coin taken, 2 cash taken
        Sheet coin = new Sheet();
        coin.animation(coin.frame(24, 24, 0xFFFFC000, true), coin.frame(16, 24, 0xFFFFC000, true), coin.frame(6, 24, 0xFFFFC000, true), coin.frame(16, 24, 0xFFFFC000, true));
        coin.animation(coin.frame(28, 28, 0xFFFFD040, true), coin.frame(36, 36, 0xFFFFE080, true), coin.frame(44, 44, 0xFFFFF0C0, true));
        coin.animation(coin.frame(28, 28, 0xFF30B050, true), coin.frame(36, 36, 0xFF60D080, true), coin.frame(44, 44, 0xFFA0F0B0, true));
        coin.write("coinanim.GT");

        langfile();
        facebookMenu();
    }

    static void picture(String path, int w, int h, int argb) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The whole argb value is stored as is, alpha included, so colours such as
                // 0x50FFFFFF come out translucent.
                image.setRGB(x, y, argb);
            }
        }
        write(path + ".png", png(image));
    }

    /** One colour, as a one-pixel frame drawn around another picture. */
    static void frame(String path, int w, int h, int argb) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only edge pixels get the colour and the inside stays transparent; 23x16 gives
                // 2*23 + 2*14 = 74 coloured pixels.
                image.setRGB(x, y, x == 0 || y == 0 || x == w - 1 || y == h - 1 ? argb : CLEAR);
            }
        }
        write(path + ".png", png(image));
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The PNG is encoded into memory, so the same bytes can be saved as a file or embedded in
        // a GT sheet.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void write(String path, byte[] data) throws IOException {
        File file = new File(OUT, path);
        // mkdirs creates nested folders such as 360x640images/cars. Files.write replaces an
        // existing file, so a second run overwrites the first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    static byte[] silentMidi() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("MThd");
        // The header chunk length of 6 is followed by format 0, one track and 96 ticks per quarter
        // note, as in the standard MIDI file layout.
        out.writeInt(6);
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(96);
        byte[] track = {0, (byte) 0xC0, 0, (byte) 0x83, 0x00, (byte) 0xFF, 0x2F, 0};
        out.writeBytes("MTrk");
        // The chunk length is taken from the array, so it stays correct if the track bytes change.
        out.writeInt(track.length);
        out.write(track);
        return bytes.toByteArray();
    }

    static byte[] silentWav() {
        // 800 mono 8-bit samples at 8000 Hz make a tenth of a second.
        int samples = 800;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        // The RIFF size counts every byte after this field: 36 header bytes plus the data, so 836
        // here.
        le(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes());
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            // In unsigned 8-bit PCM, 0x80 is the midpoint, meaning silence.
            out.write(0x80);
        }
        return out.toByteArray();
    }

    /**
     * Writes the lowest byte first. For example, 836 in 4 bytes becomes 0x44, 0x03, 0x00, 0x00;
     * any bytes above the given count are dropped.
     */
    static void le(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >> (8 * i)) & 0xFF);
        }
    }

    /** A sprite sheet as SpriteSheet reads it: each frame one module, laid out in a row. */
    static class Sheet {
        /**
         * modules holds x, y, w, h in the sheet image; colours runs parallel to it; frames holds
         * the module index and the draw offset. width is the running total and doubles as the next
         * module's x, and height is the tallest module so far.
         */
        List<int[]> modules = new ArrayList<>();
        List<Integer> colours = new ArrayList<>();
        List<int[]> frames = new ArrayList<>();
        List<int[]> animations = new ArrayList<>();
        int width;
        int height;

        int frame(int w, int h, int argb, boolean centred) {
            modules.add(new int[] {width, 0, w, h});
            colours.add(argb);
            // Centred frames are offset by -w/2 and -h/2 so their middle sits on the drawing
            // point; a 28-wide frame gets -14.
            frames.add(new int[] {modules.size() - 1, centred ? -w / 2 : 0, centred ? -h / 2 : 0});
            width += w;
            height = Math.max(height, h);
            // Each call adds exactly one module and one frame, so a frame's index equals its
            // module's index.
            return frames.size() - 1;
        }

        void animation(int... frameIndexes) {
            animations.add(frameIndexes);
        }

        BufferedImage image() {
            // The max calls keep an empty sheet at 1x1, because BufferedImage rejects zero sizes.
            BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < modules.size(); i++) {
                int[] m = modules.get(i);
                for (int y = m[1]; y < m[1] + m[3]; y++) {
                    for (int x = m[0]; x < m[0] + m[2]; x++) {
                        image.setRGB(x, y, colours.get(i));
                    }
                }
            }
            return image;
        }

        void write(String path) throws IOException {
            MakeResources.write(path, gt(modules, frames, animations, png(image())));
        }
    }

    static byte[] gt(List<int[]> modules, List<int[]> frames, List<int[]> animations, byte[] png) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // DataOutputStream writes every count and value as a big-endian 16-bit short, so negative
        // offsets go out as two's complement.
        out.writeShort(modules.size());
        for (int[] m : modules) {
            for (int v : m) {
                out.writeShort(v);
            }
        }
        out.writeShort(frames.size());
        for (int[] f : frames) {
            out.writeShort(f[0]);
            out.writeShort(f[1]);
            out.writeShort(f[2]);
        }
        // This second table is also sized by the frame count and holds one (i, 1) pair per frame.
        out.writeShort(frames.size());
        for (int i = 0; i < frames.size(); i++) {
            out.writeShort(i);
            out.writeShort(1);
        }
        out.writeShort(animations.size());
        for (int[] a : animations) {
            out.writeShort(a.length);
            for (int f : a) {
                out.writeShort(f);
            }
        }
        // The PNG length comes before its bytes, so a reader knows where the image ends.
        out.writeInt(png.length);
        out.write(png);
        return bytes.toByteArray();
    }

    /** Glyphs of the characters in two rows, one a style; animation s lists the glyphs of style s. */
    static void font(String path, String file, int height, String characters, int plain, int highlighted) throws Exception {
        Font font = Font.createFont(Font.TRUETYPE_FONT, new File(DEJAVU + file));
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics metrics = null;
        // The size drops by half a point until ascent plus descent fits the cell height. A
        // 30-pixel cell therefore gets the largest size whose line fits in 30 pixels.
        for (float size = height; size > 4; size -= 0.5f) {
            font = font.deriveFont(size);
            metrics = probe.createGraphics().getFontMetrics(font);
            if (metrics.getAscent() + metrics.getDescent() <= height) {
                break;
            }
        }
        // The image is as wide as the sum of the glyph advances. Both rows use the same widths, so
        // style 1's cells line up under style 0's.
        int width = 0;
        for (char c : characters.toCharArray()) {
            width += metrics.charWidth(c);
        }
        BufferedImage image = new BufferedImage(width, height * 2, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(font);
        List<int[]> modules = new ArrayList<>();
        List<int[]> frames = new ArrayList<>();
        int[][] styles = new int[2][characters.length()];
        int[] colours = {plain, highlighted};
        for (int style = 0; style < 2; style++) {
            g.setColor(new Color(colours[style], true));
            int x = 0;
            for (int i = 0; i < characters.length(); i++) {
                char c = characters.charAt(i);
                int w = metrics.charWidth(c);
                g.setClip(x, style * height, w, height); // a glyph that leans out of its cell would show in its neighbour's
                // The baseline sits at the ascent inside the cell, so the tallest glyph starts at
                // the cell's top.
                g.drawString(String.valueOf(c), x, style * height + metrics.getAscent());
                modules.add(new int[] {x, style * height, w, height});
                frames.add(new int[] {modules.size() - 1, 0, 0});
                // Style 0 glyph i becomes frame i, and style 1 glyph i becomes frame n+i, where n
                // is the character count.
                styles[style][i] = frames.size() - 1;
                x += w;
            }
        }
        write(path, gt(modules, frames, List.of(styles[0], styles[1]), png(image)));
    }

    /** One language, English: a text for each challenge level, read by TextResourceLoader. */
    static void langfile() throws Exception {
        // The field is read from the compiled class on the classpath, so it fails if
        // target/classes is missing.
        Field field = Class.forName("screens.RaceHud").getDeclaredField("LEVEL_GOALS");
        field.setAccessible(true);
        int[][] goals = (int[][]) field.get(null);
        List<byte[]> texts = new ArrayList<>();
        for (int level = 0; level < goals.length; level++) {
            int[] g = goals[level];
            StringBuilder text = new StringBuilder("LEVEL " + (level + 1) + "\n");
            // A -1 marks a goal the level lacks, and a non-negative index 3 turns the distance
            // goal into a boss chase; for example, {10,-1,-1,-1,60,-1} gives "LEVEL 1", "Drive 10
            // KM." and "You have 60 seconds.".
            if (g[0] != -1) {
                text.append(g[3] != -1 ? "Chase the boss car for " + g[0] + " KM and catch it.\n" : "Drive " + g[0] + " KM.\n");
            }
            if (g[1] != -1) {
                text.append("Collect " + g[1] + " cash.\n");
            }
            if (g[2] != -1) {
                text.append("Collect more than " + g[2] + " coins.\n");
            }
            if (g[5] != -1) {
                text.append("Wreck " + g[5] + (g[5] == 1 ? " police car" : " police cars") + " by making them crash into traffic.\n");
            }
            if (g[4] != -1) {
                text.append("You have " + g[4] + " seconds.\n");
            }
            // trim drops the final newline, and UTF-16LE uses two bytes per character here.
            texts.add(text.toString().trim().getBytes("UTF-16LE"));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] name = "English".getBytes("UTF-16LE");
        // The header is one byte for the language count, two for the text count, one for the
        // name's byte length (14 for "English"), the name itself, then eight zero bytes.
        le(out, 1, 1);
        le(out, texts.size(), 2);
        le(out, name.length, 1);
        out.write(name);
        le(out, 0, 8);
        for (byte[] t : texts) {
            // All text lengths come before any text, so each text starts at the sum of the lengths
            // before it.
            le(out, t.length, 2);
        }
        for (byte[] t : texts) {
            out.write(t);
        }
        write("langfile", out.toByteArray());
    }

    /**
     * The like prompt, in a 360x640 design: the panel (image 0) slides in from the left and
     * holds the Like button (image 2, command 3), which sways, and the Later button (images 1
     * and 3, command 2); the chosen button leaves the screen to the right.
     */
    static void facebookMenu() throws IOException {
        // Nothing in this stream is labelled except by class ids, so the writes must stay in
        // exactly this order.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(2);
        out.writeInt(1);
        element(out, 1000, 1, 0, -1, 39, 200, -1);
        out.writeByte(2);
        element(out, 1000, 2, 2, -1, 25, 170, 3);
        out.writeByte(0);
        out.writeByte(2);
        rotating(out);
        leaving(out, 2001, 4);
        element(out, 1004, 3, 1, 3, 155, 170, 2);
        out.writeByte(0);
        out.writeByte(1);
        leaving(out, 2001, 5);
        out.writeByte(1);
        leaving(out, 2000, 6);
        write("facebook.menuex", bytes.toByteArray());
    }

    static void element(DataOutputStream out, int classId, int id, int image, int selectedImage, int x, int y, int command) throws IOException {
        out.writeByte(4);
        out.writeInt(classId);
        out.writeInt(id);
        out.writeShort(image);
        // Only class 1004 carries a selected image, which is why the Later button, with images 1
        // and 3, uses 1004 while the panel and the Like button use 1000.
        if (classId == 1004) {
            out.writeShort(selectedImage);
        }
        out.writeShort(x);
        out.writeShort(y);
        out.writeShort(command);
    }

    /** SlideMover (2000) in from the left, or ReboundMover (2001) out to the right. */
    static void leaving(DataOutputStream out, int classId, int id) throws IOException {
        out.writeByte(4);
        out.writeInt(classId);
        out.writeInt(id);
        // Classes 2000 and 2001 differ only in this byte and the one written two lines below.
        out.writeByte(classId == 2000 ? 1 : 0);
        out.writeByte(0);
        out.writeByte(classId == 2000 ? 8 : 6);
        out.writeByte(0);
        out.writeByte(0);
        out.writeBoolean(false);
        out.writeShort(0);
    }

    static void rotating(DataOutputStream out) throws IOException {
        out.writeByte(4);
        out.writeInt(2002);
        out.writeInt(7);
        out.writeShort(0);
        out.writeShort(6);
        out.writeByte(0);
        out.writeShort(15);
        out.writeBoolean(false);
        out.writeShort(1);
        out.writeBoolean(true);
        out.writeBoolean(false);
    }
}
