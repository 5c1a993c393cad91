/*
 * Focusable widget that edits an integer between min and max. It is either bound to an HG setting
 * (key >= 0) or keeps its own value. Keys 3 and 4 step down and up, and a pointer position on the
 * bar maps to a snapped value. Both paths go through setValue, which clamps, stores, and for
 * settings 4 and 5 notifies PlayerManager and resets the linked slider. paint draws bar sprite 2
 * and clips fill sprite 3 to the value's share.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Slider
extends Widget {
    /**
     * HG setting index, or negative when the slider keeps its value in the value field.
     */
    private byte key;
    private int min;
    private int max;
    private int step;
    private int divisions;
    private int value;
    private int pressTime = 0;

    private Slider() {
    }

    public Slider(byte key, int min, int max, int step, int divisions) {
        this.focusable = true;
        // One of divisions or step is derived from the other. With min 0 and max 100, step 10 and
        // divisions 0 give 10 divisions, while divisions 4 forces step 25.
        if (divisions == 0) {
            divisions = (max - min) / step;
        } else {
            step = (max - min) / divisions;
        }
        this.key = key;
        this.min = min;
        this.max = max;
        this.step = step;
        this.divisions = divisions;
    }

    public final void update() {
        this.height = Sprites.spriteHeight(2);
        this.height = Math.max(this.height, Sprites.spriteHeight(1) * 7 / 8);
    }

    public final boolean onKey(int action, boolean held) {
        // Reads from the same place that setValue writes.
        int current = this.key >= 0 ? HG.getSetting(this.key) : this.value;
        int previous = current;
        switch (action) {
            case 3: {
                if (!held) {
                    this.pressTime = HG.clock;
                }
                // A held key repeats only after 500 ms from the first press.
                if (held && HG.clock - this.pressTime < 500) break;
                // Clamps at min. For example, min 0, step 25 and current 10 gives -15, which
                // becomes 0.
                if ((current -= this.step) >= this.min) break;
                current = this.min;
                break;
            }
            case 4: {
                if (!held) {
                    this.pressTime = HG.clock;
                }
                if (held && HG.clock - this.pressTime < 500) break;
                if ((current += this.step) <= this.max) break;
                current = this.max;
            }
        }
        // setValue runs only on a real change, so pressing at a limit sends no notification.
        if (previous != current) {
            this.setValue(current);
        }
        return false;
    }

    public final boolean onPress(int pointerX, boolean activate) {
        return this.onPointer(pointerX);
    }

    public final boolean onPointer(int pointerX) {
        int raw;
        int snapped;
        int center = (this.owner.left + this.owner.right) / 2;
        int start = center - Sprites.widthOf(2) / 2;
        int end = center + Sprites.widthOf(2) / 2;
        // Pointer x as a percentage across sprite 2's width, centred on the owner, clamped to
        // 0..100. For example, a bar from 20 to 120 with the pointer at 70 gives 50.
        int percent = (pointerX - start) * 100 / (end - start);
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        // For example, min 0, max 200 and 30 percent give 60.
        raw = snapped = (this.max - this.min) * percent / 100 + this.min;
        if (this.step > 1) {
            // Snaps to the nearest step from min, e.g. with min 0 and step 25 raw 60 gives
            // (60 + 12) / 25 * 25 = 50.
            snapped = (raw - this.min + this.step / 2) / this.step * this.step + this.min;
        }
        this.setValue(snapped);
        return false;
    }

    private void setValue(int newValue) {
        if (newValue > this.max) {
            newValue = this.max;
        }
        if (newValue < this.min) {
            newValue = this.min;
        }
        this.value = newValue;
        // Unbound sliders stop here; bound ones also write the HG setting and may notify.
        if (this.key < 0) return;
        byte previous = HG.getSetting(this.key);
        HG.setSetting(this.key, newValue);
        // previous holds the setting from before the write, so an unchanged value skips
        // notification and the linked reset.
        if (newValue == previous) return;
        // Settings 4 and 5 are linked: changing one resets the other to its minimum.
        int linkedKey = -1;
        switch (this.key) {
            case 4: {
                linkedKey = 5;
                // The event code is 1 while the owning scene is active and 4 otherwise.
                PlayerManager.handleEvent(this.key, this.owner.isActive() ? 1 : 4);
                break;
            }
            case 5: {
                linkedKey = 4;
                // Changing setting 5 calls restoreVolume only while setting 4 is above zero.
                if (HG.getSetting(4) > 0) {
                    PlayerManager.restoreVolume();
                }
                PlayerManager.handleEvent(this.key, 24);
            }
        }
        if (linkedKey == -1) return;
        int index = 0;
        // Finds the first Slider in the owner bound to the linked key and writes its min straight
        // to HG, not through its setValue, so no further notification follows.
        while (index < this.owner.widgetCount) {
            Slider slider;
            Object child = this.owner.widgets[index];
            if (child instanceof Slider && (slider = (Slider)child).key == linkedKey) {
                HG.setSetting(slider.key, slider.min);
                return;
            }
            ++index;
        }
    }

    public final void paint(Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // A selected slider gets the highlight band. The clip is widened to the full screen width,
        // extended by 1/8 of sprite 1's height, and then restored.
        if (this.isSelected()) {
            graphics.setClip(0, clipY, Sprites.screenWidth, clipHeight + Sprites.spriteHeight(1) / 8);
            Sprites.fillRect(graphics, 0, Scene.originY, Sprites.screenWidth, Sprites.spriteHeight(1), 1);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        Scene.lastOriginY = Scene.originY;
        // The value's share of min..max, from the HG setting or, unbound, the slider's own. max
        // equal to min divides by zero.
        int percent = ((this.key >= 0 ? HG.getSetting(this.key) : this.value) - this.min) * 100 / (this.max - this.min);
        int barWidth = Sprites.widthOf(2);
        // Divides by 110, so a full value fills 100/110 of the bar. For example, 50 percent of a
        // 110-wide bar is 50 pixels.
        int fillWidth = barWidth * percent / 110;
        int centerX = (this.owner.left + this.owner.right) / 2;
        int centerY = Scene.originY + Scene.innerHeight / 2;
        Sprites.drawFrame(graphics, centerX, centerY, 2, 0, 3);
        int barLeft = centerX - barWidth / 2;
        // The fill frame is clipped from the owner's left edge to barLeft + fillWidth.
        graphics.setClip(this.owner.left, clipY, barLeft + fillWidth - this.owner.left, clipHeight);
        Sprites.drawFrame(graphics, centerX, centerY, 3, 0, 3);
        // Restores the caller's clip so later widgets are not cut to the fill width.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
