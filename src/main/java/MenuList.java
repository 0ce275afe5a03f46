/*
 * Keeps a scrollable list of menu rows, turns key bits and pointer taps into selection moves and
 * confirmation, and draws the rows with a blinking marker around the selected one. Callers fill
 * items, and optionally rowTypes, textData and the layout fields, then call handleInput once per
 * tick and paint to draw. Rows come in three kinds: plain text, a percentage bar with two side
 * labels, and a two-state switch. Each kind is measured by rowHeight and rowWidth, so pointer
 * hit-testing and drawing stack rows with the same heights. animTicks is shared state: while it is
 * nonzero, handleInput only counts it down, and paint uses the pressed and moving flags it guards
 * to pick highlighted arrow frames.
 */
import game.engine.GameListener;
import javax.microedition.lcdui.Graphics;

public final class MenuList implements GameListener
{
    /**
     * Ticks left in the current press or move animation. While it is above zero, handleInput
     * ignores new input and the selection marker in paint stops blinking.
     */
    private int animTicks = 0;
    /**
     * Horizontal push of the selection arrows, stepped by paint between 0 and 5 and back.
     * blinkDirection holds +1 or -1 for the next step.
     */
    private int blinkOffset;
    private int blinkDirection;
    private boolean locked;
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean movingUp;
    private boolean movingDown;
    /**
     * One-byte strings that TextRenderer draws as the selection arrows when arrowMode is set.
     */
    private byte[] leftArrow;
    private byte[] rightArrow;
    /**
     * When true, paint draws a frame behind the list, uses font 3 for the selected row, and uses
     * text arrows instead of atlas images. The constructor sets it false and nothing in this class
     * changes it.
     */
    private boolean arrowMode;
    public int visibleRows;
    public int itemAlign;
    public boolean wideRows;
    /**
     * Number of rows in use. The loops stop at itemCount even if items is longer, and selection
     * wraps within 0 to itemCount-1.
     */
    public int itemCount;
    public int selectedIndex;
    /**
     * Which part of a bar row a tap hit: 4 for the left half, 8 for the right half, 0 otherwise.
     * It is reset to 0 at the start of every handleInput call.
     */
    public int subIndex;
    public int textAlign;
    public boolean checked;
    public boolean hasIcon;
    public int fontId;
    public int valueAlign;
    /**
     * Index of the first drawn row. handleInput moves it so the selection stays inside the window
     * of visibleRows rows.
     */
    int topIndex;
    public byte[] textData;
    public int iconAlign;
    public byte[][] items;
    /**
     * Kind of each row: 0 text, 1 percentage bar, 2 switch. A null array makes every row kind 0.
     */
    public byte[] rowTypes;
    /**
     * Number of break points in textData. paint draws segmentCount+1 lines, split at the offsets
     * in segmentEnds, which has room for three.
     */
    short segmentCount;
    int[] segmentEnds;
    /**
     * When set, a widget is drawn in place of the left or right label of a bar row, and its width
     * then decides where the bar starts or ends.
     */
    public Sprite leftWidget;
    public Sprite rightWidget;
    private Sprite centerWidget;
    public int scrollX;
    public int scrollY;
    public int font;
    public int padding;
    public int gapY;
    int marginLeft;
    int marginTop;
    int textAreaWidth;
    int extraHeight;
    int frameX;
    int frameY;
    int frameW;
    int frameH;
    /**
     * Header text box: textX and textWidth span it horizontally, and contentY and contentHeight
     * span it vertically for textAlign and iconAlign.
     */
    int textX;
    int textWidth;
    int contentY;
    int contentHeight;
    /**
     * Row layout: columnX is the left edge of rows and rowY the top of the first visible row. The
     * rowWidth field, not the method of the same name, is the span that bar and switch rows are
     * centred in. upArrowY and downArrowY place the scroll arrows and also split taps that miss
     * every row.
     */
    int columnX;
    int rowY;
    int rowWidth;
    int arrowX;
    int upArrowY;
    int downArrowY;

    /**
     * Starts with the blink moving outward, an empty window and no widgets. items stays null, so
     * handleInput and paint do nothing until it is filled.
     */
    public MenuList() {
        this.blinkDirection = 1;
        this.visibleRows = 0;
        this.leftArrow = new byte[] { 60 };
        this.rightArrow = new byte[] { 62 };
        this.segmentEnds = new int[3];
        this.arrowMode = false;
        this.locked = false;
        this.leftWidget = null;
        this.rightWidget = null;
        this.centerWidget = null;
    }

    /**
     * Runs one tick of input and returns true only on the tick when a confirmation animation ends.
     * keys is a bit set: 0x10 confirms, 0x1 moves up and 0x2 moves down, checked in that order so
     * only one acts per call. A pointer tap is first turned into these same bits.
     */
    public final boolean handleInput(int keys) {
        if (this.items == null) {
            return false;
        }
        // Reset on every call so a half-row hit from an earlier tick is never carried over.
        this.subIndex = 0;
        boolean confirmed = false;
        if (this.animTicks == 0) {
            if (GameCanvas2.hasPointerEvent()) {
                final int pointerX = GameCanvas2.pointerX;
                final int pointerY = GameCanvas2.pointerY;
                // hit row index, sub index and key flag to add
                final int[] hit = new int[3];
                hit[0] = -1;
                // Walk the visible rows from the top, adding each row's height the same way paint
                // stacks them, so y is always the current row's top.
                int y = this.rowY;
                rows:
                for (int i = this.topIndex; i < this.topIndex + this.visibleRows && i < this.itemCount; ++i) {
                    final int x = this.columnX;
                    final int rowTop = y;
                    final int rowWidth = this.rowWidth(i);
                    int rowHeight = this.rowHeight(i);
                    byte rowType;
                    if (this.rowTypes == null) {
                        rowType = 0;
                    }
                    else {
                        rowType = this.rowTypes[i];
                    }
                    switch (rowType) {
                        case 0: {
                            if (this.wideRows) {
                                rowHeight = Math.max(rowHeight, 40);
                            }
                            // A hit on a text row selects it and adds the 0x10 confirm bit, with
                            // no sub index.
                            if (hitTest(pointerX, pointerY, x, rowTop, rowWidth, rowHeight)) {
                                hit[0] = i;
                                hit[1] = 0;
                                hit[2] = 16;
                                break rows;
                            }
                            break;
                        }
                        case 1: {
                            // Bar rows are centred on the screen. Shift binds looser than minus,
                            // so this is (width - rowWidth) / 2; with width 240 and rowWidth 100,
                            // left is 70. A tap left of the midpoint 120 gives subIndex 4, right
                            // of it 8, and exactly on it 0.
                            final int left = GameCanvas2.width - rowWidth >> 1;
                            if (hitTest(pointerX, pointerY, left, rowTop, rowWidth, rowHeight)) {
                                hit[0] = i;
                                if (pointerX < left + (rowWidth >> 1)) {
                                    hit[1] = 4;
                                }
                                else if (pointerX > left + (rowWidth >> 1)) {
                                    hit[1] = 8;
                                }
                                else {
                                    hit[1] = 0;
                                }
                                hit[2] = 16;
                                break rows;
                            }
                            break;
                        }
                        case 2: {
                            // Switch rows are hit anywhere in their centred box and only confirm;
                            // they get no sub index.
                            if (hitTest(pointerX, pointerY, GameCanvas2.width - rowWidth >> 1, rowTop, rowWidth, rowHeight)) {
                                hit[0] = i;
                                hit[1] = 0;
                                hit[2] = 16;
                                break rows;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // Reached only when this row missed, because a hit leaves the loop through
                    // break rows.
                    y += rowHeight;
                }
                // A tap on a row selects it directly and ORs in the confirm bit, so it is then
                // handled below like a key press.
                if (hit[0] >= 0 && hit[0] < this.itemCount) {
                    this.subIndex = hit[1];
                    keys |= hit[2];
                    this.selectedIndex = hit[0];
                }
                else if (this.visibleRows < this.itemCount) {
                    if (GameCanvas2.pointerY <= this.upArrowY) {
                        keys |= 1;
                    }
                    else if (GameCanvas2.pointerY >= this.downArrowY && (keys & 0x1000) == 0 && (keys & 0x2000) == 0) {
                        keys |= 2;
                    }
                }
                // Consume the pointer event so the same tap is not handled again on the next tick.
                GameCanvas2.clearPointerEvent();
            }

            // Confirm lights both arrows for 3 ticks. The later calls count 3 to 2, 2 to 1, then 1
            // to 0, so the third call after this one returns true.
            if ((keys & 0x10) != 0) {
                this.animTicks = 3;
                this.leftPressed = true;
                this.rightPressed = true;
            }
            else if ((keys & 0x1) != 0) {
                --this.selectedIndex;
                this.animTicks = 2;
                this.movingUp = true;
                this.movingDown = false;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.itemCount - 1;
                    this.topIndex = this.itemCount - this.visibleRows;
                    this.topIndex = ((this.topIndex < 0) ? 0 : this.topIndex);
                }
            }
            else if ((keys & 0x2) != 0) {
                ++this.selectedIndex;
                this.animTicks = 2;
                this.movingUp = false;
                this.movingDown = true;
                if (this.selectedIndex > this.itemCount - 1) {
                    this.selectedIndex = 0;
                    this.topIndex = 0;
                }
            }
            // With more than two visible rows, the window keeps one row of margin above and below
            // the selection and moves at most one row per call. With topIndex 0 and visibleRows 4,
            // selecting row 3 passes topIndex+2, so topIndex moves to 1. After a wrap, topIndex is
            // already set and this step leaves it unchanged when itemCount is at least
            // visibleRows.
            if (this.visibleRows > 2) {
                if (this.selectedIndex < this.topIndex + 1) {
                    --this.topIndex;
                    if (this.topIndex < 0) {
                        this.topIndex = 0;
                    }
                }
                else if (this.selectedIndex > this.topIndex + this.visibleRows - 2) {
                    ++this.topIndex;
                    if (this.topIndex + this.visibleRows > this.itemCount) {
                        this.topIndex = this.itemCount - this.visibleRows;
                    }
                }
            }
            else {
                // With one or two visible rows, the selected row is put at the top, then pulled
                // back so the window does not run past the last row.
                this.topIndex = this.selectedIndex;
                if (this.topIndex < 0) {
                    this.topIndex = 0;
                }
                else if (this.topIndex + this.visibleRows > this.itemCount) {
                    this.topIndex = this.itemCount - this.visibleRows;
                    this.topIndex = ((this.topIndex < 0) ? 0 : this.topIndex);
                }
            }
        }
        else {
            // While animating, input is ignored and only the countdown runs. When it reaches zero,
            // a confirmation is reported only if both arrows were lit, which the 0x10 path does
            // and setPressed does not.
            if (--this.animTicks <= 0) {
                this.animTicks = 0;
                if (this.leftPressed && this.rightPressed) {
                    confirmed = true;
                }
                this.leftPressed = false;
                this.rightPressed = false;
                this.movingUp = false;
                this.movingDown = false;
            }
        }
        return confirmed;
    }

    /**
     * Draws, in order: an optional frame, the header text in textData with an optional 40-pixel
     * bar behind it, each visible row with the selection arrows around the selected one, and the
     * scroll arrows when not all rows fit. It also advances the blink offset, so each call changes
     * state.
     */
    public final void paint(final Graphics graphics) {
        if (this.items == null) {
            return;
        }
        if (this.arrowMode) {
            GameScene.drawFrame(graphics, this.frameX, this.frameY, this.frameW, this.frameH);
        }
        if (this.textData != null) {
            int anchor = 0;
            if (this.hasIcon) {
                int barY;
                // iconAlign places the 40-pixel bar in the content area. Bit 0x4 centres it, so
                // contentHeight 60 gives barY = contentY + 10; bit 0x8 puts it at the bottom;
                // otherwise it sits at the top. checked picks which of the two bar styles is
                // drawn.
                if ((this.iconAlign & 0x4) != 0x0) {
                    barY = this.contentY + (this.contentHeight - 40 >> 1);
                }
                else if ((this.iconAlign & 0x8) != 0x0) {
                    barY = this.contentY + (this.contentHeight - 40);
                }
                else {
                    barY = this.contentY;
                }
                if (this.checked) {
                    GameScene.drawTopBar(graphics, barY, 40);
                }
                else {
                    GameScene.drawHeaderBar(graphics, barY, 40);
                }
            }
            int x = this.textX;
            int y = this.contentY;
            // textAlign bits pick the anchor: 0x1 centres and 0x2 right-aligns horizontally, and
            // 0x4 centres and 0x8 bottom-aligns vertically. The anchor values match the Graphics
            // HCENTER, RIGHT, VCENTER and BOTTOM constants.
            if ((this.textAlign & 0x1) != 0x0) {
                x += this.textWidth >> 1;
                anchor = 1;
            }
            else if ((this.textAlign & 0x2) != 0x0) {
                x += this.textWidth;
                anchor = 8;
            }
            if ((this.textAlign & 0x4) != 0x0) {
                y += this.contentHeight >> 1;
                anchor |= 0x2;
                if (this.hasIcon) {
                    --y;
                }
            }
            else if ((this.textAlign & 0x8) != 0x0) {
                y += this.contentHeight;
                anchor |= 0x20;
            }
            if (this.segmentCount > 0) {
                int segmentStart = 0;
                for (short segment = 0; segment < this.segmentCount; ++segment) {
                    // Segment k runs from the previous break to segmentEnds[k] and sits k-1 lines
                    // from y, and the rest of textData is one more line. With segmentCount 1, the
                    // first line is one font height above y and the tail sits on y, so vertically
                    // centred text straddles the middle.
                    TextRenderer.drawTextRange(this.fontId, graphics, this.textData, segmentStart, this.segmentEnds[segment], x, y + TextRenderer.fontHeight(this.fontId) * (segment - 1), anchor);
                    segmentStart = this.segmentEnds[segment];
                }
                TextRenderer.drawTextRange(this.fontId, graphics, this.textData, segmentStart, this.textData.length, x, y + TextRenderer.fontHeight(this.fontId) * (this.segmentCount - 1), anchor);
            }
            else {
                TextRenderer.drawText(this.fontId, graphics, this.textData, x, y, anchor);
            }
        }
        final Graphics graphics3 = graphics;
        final MenuList list2 = this;
        // leftX and rightX hold the horizontal extent of the row's text or title, and arrowY the
        // arrows' height, so the selection arrows drawn after each row can hug it.
        int leftX = 0;
        int rightX = 0;
        int arrowY = 0;
        int y = list2.rowY;
        for (int i = list2.topIndex; i < list2.topIndex + list2.visibleRows && i < list2.itemCount; ++i) {
            int rowTop = y;
            final int rowWidth = list2.rowWidth(i);
            final int rowHeight = list2.rowHeight(i);
            final int font = list2.font;
            // In arrowMode the selected row is drawn in font 3. The previous font is saved and
            // restored after the row, and the row's size was measured just before with the normal
            // font.
            if (list2.arrowMode && i == list2.selectedIndex) {
                list2.font = 3;
            }
            byte rowType;
            if (list2.rowTypes == null) {
                rowType = 0;
            }
            else {
                rowType = list2.rowTypes[i];
            }
            switch (rowType) {
                case 0: {
                    // wideRows draws a 40-pixel bar across the row, placed by itemAlign the same
                    // way iconAlign places the header bar. Only rowTop is shifted for the bar; the
                    // text still starts from y.
                    if (list2.wideRows) {
                        if ((list2.itemAlign & 0x4) != 0x0) {
                            rowTop += rowHeight - 40 >> 1;
                        }
                        else if ((list2.itemAlign & 0x8) != 0x0) {
                            rowTop += rowHeight - 40;
                        }
                        if (list2.checked) {
                            GameScene.drawTopBar(graphics3, rowTop, 40);
                        }
                        else {
                            GameScene.drawHeaderBar(graphics3, rowTop, 40);
                        }
                    }
                    // These are the extents for left-aligned text. The valueAlign branches below
                    // replace them when the text is centred or right-aligned within textAreaWidth.
                    leftX = list2.columnX;
                    rightX = list2.columnX + TextRenderer.stringWidth(list2.font, list2.items[i]);
                    int textX = list2.columnX;
                    int textY = y;
                    int anchor = 0;
                    if ((list2.valueAlign & 0x1) != 0x0) {
                        textX += list2.textAreaWidth >> 1;
                        anchor = 1;
                        final int itemWidth = TextRenderer.stringWidth(list2.font, list2.items[i]);
                        leftX = textX - (itemWidth >> 1);
                        rightX = textX + (itemWidth >> 1);
                    }
                    else if ((list2.valueAlign & 0x2) != 0x0) {
                        textX += list2.textAreaWidth;
                        anchor = 8;
                        leftX = textX - TextRenderer.stringWidth(list2.font, list2.items[i]);
                        rightX = textX;
                    }
                    if ((list2.valueAlign & 0x4) != 0x0) {
                        textY += rowHeight >> 1;
                        if (list2.wideRows) {
                            --textY;
                        }
                        anchor |= 0x2;
                    }
                    else if ((list2.valueAlign & 0x8) != 0x0) {
                        textY += rowHeight;
                        anchor |= 0x20;
                    }
                    // The arrows are drawn at the same vertical anchor point as the text.
                    arrowY = textY;
                    TextRenderer.drawText(list2.font, graphics3, list2.items[i], textX, textY, anchor);
                    y += rowHeight;
                    break;
                }
                case 1: {
                    // Byte 0 is the fill percentage, and each string is copied out after its
                    // length byte.
                    final byte percent = list2.items[i][0];
                    final byte[] leftLabel = new byte[list2.items[i][1]];
                    System.arraycopy(list2.items[i], 2, leftLabel, 0, leftLabel.length);
                    int offset = 2 + leftLabel.length;
                    final byte[] rightLabel = new byte[list2.items[i][offset++]];
                    System.arraycopy(list2.items[i], offset, rightLabel, 0, rightLabel.length);
                    offset += rightLabel.length;
                    final byte[] title = new byte[list2.items[i][offset++]];
                    System.arraycopy(list2.items[i], offset, title, 0, title.length);
                    // The row is centred in the rowWidth field's span. The bar fills what the
                    // labels or widgets leave, starting 2 pixels from a label or 4 from a widget
                    // on each side.
                    final int left = list2.columnX + (list2.rowWidth - rowWidth) / 2;
                    int barStart = left + TextRenderer.stringWidth(list2.font, leftLabel) + 2;
                    if (list2.leftWidget != null) {
                        barStart = left + list2.leftWidget.width + 4;
                    }
                    int barEnd = left + rowWidth - TextRenderer.stringWidth(list2.font, rightLabel) - 2;
                    if (list2.rightWidget != null) {
                        barEnd = left + rowWidth - list2.rightWidget.width - 4;
                    }
                    final int titleWidth = TextRenderer.stringWidth(list2.font, title);
                    final int lineHeight = TextRenderer.fontHeight(list2.font);
                    final int centerX = list2.columnX + (list2.rowWidth >> 1);
                    // The title takes the first line, centred, and the arrows bracket it. The
                    // labels and bar go on the next line, fontHeight+1 lower, and y then moves 30
                    // more so the total matches rowHeight.
                    TextRenderer.drawText(list2.font, graphics3, title, centerX, rowTop, 17);
                    leftX = centerX - (titleWidth >> 1);
                    rightX = centerX + (titleWidth >> 1);
                    arrowY = rowTop + (lineHeight >> 1);
                    final int labelY = rowTop + (TextRenderer.fontHeight(list2.font) + 1);
                    y += TextRenderer.fontHeight(list2.font) + 1;
                    if (list2.leftWidget != null) {
                        list2.leftWidget.draw(graphics3, left, labelY + (TextRenderer.fontHeight(list2.font) - 5 >> 1) + 3, 6);
                    }
                    else {
                        TextRenderer.drawText(list2.font, graphics3, leftLabel, left, labelY, 20);
                    }
                    if (list2.rightWidget != null) {
                        list2.rightWidget.draw(graphics3, barEnd + 4, labelY + (TextRenderer.fontHeight(list2.font) - 5 >> 1) + 3, 6);
                    }
                    else {
                        TextRenderer.drawText(list2.font, graphics3, rightLabel, barEnd + 2, labelY, 20);
                    }
                    // The 5-pixel bar is centred vertically on the label line.
                    final int barY = labelY + (TextRenderer.fontHeight(list2.font) - 5 >> 1);
                    final int barWidth = barEnd - barStart;
                    drawBox(graphics3, barStart, barY, barWidth, 5);
                    if (percent > 0) {
                        // The fill ends barWidth*percent/100 - 1 pixels past barStart. For
                        // example, barWidth 80 and percent 50 give fill 39, so the four lines run
                        // from barStart+1 to barStart+39 inside the box's border.
                        final int fill = barWidth * percent / 100 - 1;
                        graphics3.setColor(12451839);
                        graphics3.drawLine(barStart + 1, barY + 1, barStart + fill, barY + 1);
                        graphics3.drawLine(barStart + 1, barY + 4, barStart + fill, barY + 4);
                        graphics3.setColor(8716287);
                        graphics3.drawLine(barStart + 1, barY + 2, barStart + fill, barY + 2);
                        graphics3.drawLine(barStart + 1, barY + 3, barStart + fill, barY + 3);
                    }
                    y += 30;
                    break;
                }
                case 2: {
                    // A first byte of -49 is rewritten to 0 in the stored item itself, so the
                    // switch reads as off from then on.
                    if (list2.items[i][0] == -49) {
                        list2.items[i][0] = 0;
                    }
                    final boolean on = list2.items[i][0] != 0;
                    final byte[] leftLabel = new byte[list2.items[i][1]];
                    System.arraycopy(list2.items[i], 2, leftLabel, 0, leftLabel.length);
                    int offset = 2 + leftLabel.length;
                    final byte[] rightLabel = new byte[list2.items[i][offset++]];
                    System.arraycopy(list2.items[i], offset, rightLabel, 0, rightLabel.length);
                    offset += rightLabel.length;
                    final byte[] title = new byte[list2.items[i][offset++]];
                    System.arraycopy(list2.items[i], offset, title, 0, title.length);
                    final int titleWidth = TextRenderer.stringWidth(list2.font, title);
                    final int lineHeight = TextRenderer.fontHeight(list2.font);
                    final int centerX = list2.columnX + (list2.rowWidth >> 1);
                    TextRenderer.drawText(list2.font, graphics3, title, centerX, rowTop, 17);
                    leftX = centerX - (titleWidth >> 1);
                    rightX = centerX + (titleWidth >> 1);
                    arrowY = rowTop + (lineHeight >> 1);
                    // Left label, 2-pixel gap, 20-pixel box, then 2 more pixels before the right
                    // label, which adds up to the 24. The whole block is centred in the rowWidth
                    // field's span.
                    final int contentWidth = 24 + TextRenderer.stringWidth(list2.font, leftLabel) + TextRenderer.stringWidth(list2.font, rightLabel);
                    final int labelX = list2.columnX + (list2.rowWidth - contentWidth >> 1);
                    final int labelY = rowTop + (TextRenderer.fontHeight(list2.font) + 1);
                    y += TextRenderer.fontHeight(list2.font) + 1;
                    TextRenderer.drawText(list2.font, graphics3, leftLabel, labelX, labelY + 4, 20);
                    int switchX = labelX + (TextRenderer.stringWidth(list2.font, leftLabel) + 2);
                    final int switchY = labelY + (TextRenderer.fontHeight(list2.font) - 5 >> 1);
                    drawBox(graphics3, switchX, switchY, 20, 8);
                    // knob sits on the right when the switch is on
                    final int knobX = on ? switchX + 20 - 14 : switchX + 1;
                    // The knob is a 14x7 atlas region inside the 20-pixel box: at switchX+1 when
                    // off and at switchX+6 when on.
                    GameScene.atlas.drawRegion(graphics3, 19, 58, 14, 7, knobX, switchY + 1, 20);
                    switchX += 22;
                    TextRenderer.drawText(list2.font, graphics3, rightLabel, switchX, labelY + 4, 20);
                    y += 30;
                    break;
                }
            }
            // Restoring the saved font keeps font 3 limited to the selected row's text.
            list2.font = font;
            if (i == list2.selectedIndex) {
                // The blink advances only while no animation runs, once per paint: the offset
                // steps 1 to 5, back down to 0, and repeats, pushing both arrows outward by that
                // amount.
                if (list2.animTicks <= 0) {
                    if (list2.blinkDirection == 1) {
                        ++list2.blinkOffset;
                        if (list2.blinkOffset >= 5) {
                            list2.blinkDirection = -1;
                        }
                    }
                    else if (list2.blinkDirection == -1) {
                        --list2.blinkOffset;
                        if (list2.blinkOffset <= 0) {
                            list2.blinkDirection = 1;
                        }
                    }
                }
                int leftFont = list2.font;
                int rightFont = list2.font;
                // A lit side is drawn in font 3 in arrowMode, or otherwise with the atlas frame 11
                // pixels lower.
                if (list2.leftPressed) {
                    leftFont = 3;
                }
                if (list2.rightPressed) {
                    rightFont = 3;
                }
                if (list2.arrowMode) {
                    TextRenderer.drawText(leftFont, graphics3, list2.leftArrow, leftX - list2.blinkOffset, arrowY, 10);
                    TextRenderer.drawText(rightFont, graphics3, list2.rightArrow, rightX + list2.blinkOffset, arrowY, 6);
                }
                else {
                    if (list2.leftPressed) {
                        GameScene.atlas.drawRegion(graphics3, 0, 11, 9, 11, leftX - list2.blinkOffset, arrowY, 10);
                    }
                    else {
                        GameScene.atlas.drawRegion(graphics3, 0, 0, 9, 11, leftX - list2.blinkOffset, arrowY, 10);
                    }
                    if (list2.rightPressed) {
                        GameScene.atlas.drawRegion(graphics3, 31, 11, 9, 11, rightX + list2.blinkOffset + 3, arrowY, 6);
                    }
                    else {
                        GameScene.atlas.drawRegion(graphics3, 31, 0, 9, 11, rightX + list2.blinkOffset + 3, arrowY, 6);
                    }
                }
            }
        }
        // Scroll arrows appear only when rows overflow the window. The moving flags, set by up or
        // down in handleInput and cleared when the countdown ends, pick the frame 11 pixels lower.
        if (this.visibleRows < this.itemCount) {
            int upFrameY = 0;
            if (this.movingUp) {
                upFrameY = 11;
            }
            GameScene.atlas.drawRegion(graphics, 9, upFrameY, 11, 11, this.arrowX, this.upArrowY, 33);
            int downFrameY = 0;
            if (this.movingDown) {
                downFrameY = 11;
            }
            GameScene.atlas.drawRegion(graphics, 20, downFrameY, 11, 11, this.arrowX, this.downArrowY, 17);
        }
    }

    /**
     * Both edges count as inside, so a box of width w covers w+1 pixel columns. For example, x 70
     * and width 100 accept px from 70 through 170.
     */
    public static boolean hitTest(int px, int py, final int x, final int y, final int width, final int height) {
        final boolean insideX = px >= x && px <= x + width;
        final boolean insideY = py >= y && py <= y + height;
        return insideX && insideY;
    }

    /**
     * Kind 0 is one font line, or at least 40 with wideRows. Kinds 1 and 2 are a title line, one
     * pixel, and 30 more for the control line, matching how far paint advances y. Any other kind
     * is 0 high and takes no space in the walks over rows.
     */
    final int rowHeight(final int index) {
        int height = 0;
        byte rowType;
        if (this.rowTypes == null) {
            rowType = 0;
        }
        else {
            rowType = this.rowTypes[index];
        }
        if (rowType == 0) {
            height = TextRenderer.fontHeight(this.font);
            if (this.wideRows) {
                height = Math.max(height, 40);
            }
        }
        else if (rowType == 1) {
            height = TextRenderer.fontHeight(this.font) + 1 + 15 + 15;
        }
        else if (rowType == 2) {
            height = TextRenderer.fontHeight(this.font) + 1 + 15 + 15;
        }
        return height;
    }

    // Rows of type 1 and 2 hold: value, then three length-prefixed strings (left label, right label, title)
    final int rowWidth(final int index) {
        int width = 0;
        byte rowType;
        if (this.rowTypes == null) {
            rowType = 0;
        }
        else {
            rowType = this.rowTypes[index];
        }
        if (rowType == 0) {
            width = 10 + TextRenderer.stringWidth(this.font, this.items[index]);
            if (this.wideRows) {
                width = Math.max(width, GameCanvas2.width);
            }
        }
        else if (rowType == 1) {
            final int barWidth = Math.min(GameCanvas2.width / 3, 100);
            final byte[] leftLabel = new byte[this.items[index][1]];
            System.arraycopy(this.items[index], 2, leftLabel, 0, leftLabel.length);
            int offset = 2 + leftLabel.length;
            final byte[] rightLabel = new byte[this.items[index][offset++]];
            System.arraycopy(this.items[index], offset, rightLabel, 0, rightLabel.length);
            offset += rightLabel.length;
            final byte[] title = new byte[this.items[index][offset++]];
            System.arraycopy(this.items[index], offset, title, 0, title.length);
            width = barWidth + 2 + 2 + TextRenderer.stringWidth(this.font, leftLabel) + TextRenderer.stringWidth(this.font, rightLabel);
        }
        else if (rowType == 2) {
            final byte[] leftLabel = new byte[this.items[index][1]];
            System.arraycopy(this.items[index], 2, leftLabel, 0, leftLabel.length);
            int offset = 2 + leftLabel.length;
            final byte[] rightLabel = new byte[this.items[index][offset++]];
            System.arraycopy(this.items[index], offset, rightLabel, 0, rightLabel.length);
            offset += rightLabel.length;
            final byte[] title = new byte[this.items[index][offset++]];
            System.arraycopy(this.items[index], offset, title, 0, title.length);
            final int contentWidth = 24 + TextRenderer.stringWidth(this.font, leftLabel) + TextRenderer.stringWidth(this.font, rightLabel);
            width = Math.max(contentWidth, 30 + TextRenderer.stringWidth(this.font, title));
        }
        return width;
    }

    /**
     * Fills the box, then draws the top and left edges in one colour and the right and bottom
     * edges in another. The edges end at x+width and y+height, so the outline is one pixel wider
     * and taller than the fill.
     */
    private static final void drawBox(final Graphics graphics, final int x, final int y, final int width, final int height) {
        graphics.setColor(0);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(676448);
        graphics.drawLine(x, y, x + width, y);
        graphics.drawLine(x, y, x, y + height);
        graphics.setColor(4762558);
        graphics.drawLine(x + width, y + 1, x + width, y + height);
        graphics.drawLine(x + 1, y + height, x + width, y + height);
    }

    /**
     * Drops the row data and widgets, so handleInput returns false and paint draws nothing until
     * items is set again. Indices, counts and layout fields are kept.
     */
    public final void clear() {
        this.rowTypes = null;
        this.textData = null;
        this.items = null;
        this.leftWidget = null;
        this.rightWidget = null;
        this.centerWidget = null;
    }

    /**
     * Lights one arrow for 3 ticks: the right one when the argument is true, otherwise the left.
     * Because only one side is set, the countdown ends without reporting a confirmation.
     */
    public final void setPressed(final boolean rightPressed) {
        this.animTicks = 3;
        this.leftPressed = !rightPressed;
        this.rightPressed = rightPressed;
    }
}
