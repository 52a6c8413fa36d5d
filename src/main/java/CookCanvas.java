/*
 * A Nokia full-screen canvas that runs a grilling game. It draws every screen, holds the game
 * state, builds random customer orders, cooks and scores items on six grill slots, and saves
 * progress in a record store. A GameThread object keeps the current state in controller.state and
 * receives every key press. paint reads that state, draws the matching screen and, for timed
 * screens, moves the state on by itself. Grill items are Dish objects held in the orders vector
 * and tied to a slot through their lastIndex, while the static grillSlots array marks which slots
 * are taken. Images are loaded lazily and dropped to null between screens, and setController must
 * run before the first paint or key press.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class CookCanvas extends FullCanvas {

    /**
     * Most drawing in this class uses this top-left anchor, so most coordinates are the top-left
     * corner of the text or image. The three centred logo screens are the exception.
     */
    static final int ANCHOR = (Graphics.LEFT | Graphics.TOP);
    static final int ZERO = 0;
    static final int MAX_CHANNEL = 255;
    static final int WHITE = 16777215;
    /**
     * This is the one font for all text here. drawOrderList and the title and money screens centre
     * lines by measuring them with its stringWidth.
     */
    static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Frame counter for the seven-step spice animation. It runs 0 to 6, moves one step per paint
     * while cast is true, and returns to 0 after the last frame.
     */
    byte castFrame;
    /**
     * Frame counter for the salt animation, stepped exactly like castFrame but driven by the salt
     * flag.
     */
    byte saltFrame;
    String welcomeTextFirst;
    String welcomeTextSecond;
    Image thirdCustomerImage;
    int centerX;
    int centerY;
    int screenHeight;
    int screenWidth;
    Image castupImage;
    /**
     * Seconds left for the current order, shown on the grill screen. initLevel seeds it with 40,
     * 30 or 20, and paint recomputes it from the grill timer while any requested item is still
     * pending.
     */
    public int orderTimeLeft;
    /**
     * Set by serve to column 0 of the served item's recipe row. drawMoneyChange compares it with
     * lastEarned to decide whether to show a gain or a loss.
     */
    public int expectedPrice;
    Image moodImage;
    /**
     * Incremented once per generateOrder and stamped into each Dish by putOrder as its
     * orderNumber. Items from one customer therefore share a number, and drawOrderList uses that
     * to put them on one row.
     */
    public int orderCounter;
    /**
     * Customer kind from 0 to 2, picked by generateOrder. It chooses the customer sprite on the
     * customer and too-slow screens and is copied into each Dish put on the grill.
     */
    byte customerKind;
    /**
     * Cooking wish from 0 to 2, picked by generateOrder. Values 0 and 2 add a dialog line, and
     * putOrder copies the value into Dish.ovenType.
     */
    byte cookDegree;
    Image dialogImage;
    GameThread controller;
    String feedbackText;
    /**
     * Frame of the customer's reaction sprite on the money screen. serve sets it from
     * Dish.resultCode, and drawMoneyChange multiplies it by the frame width to find the source
     * column.
     */
    byte spriteIndex;
    Image explainImage;
    Image failureImage;
    /**
     * While true, the customer screen shows the welcome banner for two seconds instead of an
     * order. After that, paint clears the flag and drops the screen's images.
     */
    boolean showingWelcome;
    /**
     * Makes the first grill paint only start the frame clock. Without it, the first frame would be
     * measured from a zero start time and add a huge amount to timerAccumulator.
     */
    boolean firstTick;
    /**
     * Makes the first order of a round arrive 500 ms into the grill state instead of after a full
     * orderTimeoutMs.
     */
    boolean firstCustomer;
    Image[] foodImages;
    // -1 marks a free grill slot
    static byte[] grillSlots = {-1, -1, -1, -1, -1, -1};
    /**
     * Page of foodPages on show, from 0 to 11. Pages 0 to 8 show a food sprite and pages 9 to 11
     * show an icon cut from panelImage.
     */
    byte foodIndex;
    /**
     * Shelf position from 0 to 8, read row by row: shelfCursor / 3 is the row and shelfCursor % 3
     * the column. It also indexes seasonTimes for the hint text.
     */
    byte shelfCursor;
    /**
     * Grill slot under the cursor, from 0 to 5. Flip, spice, salt, serve, the progress bar and
     * both animations all act on this slot only.
     */
    byte selectedSlot;
    Image shelfImage;
    /**
     * Level from 0 to 2. It sets the starting score, the order timeout of 40000 - 10000 *
     * difficulty ms, how many taken slots make the grill full, and which rank thresholds apply.
     */
    byte difficulty = 0;
    Image customerImage;
    Image girlImage;
    /**
     * Time of the last once-per-second cooking step in drawGameScreen. It starts at 0, so the
     * first grill frame performs a step at once.
     */
    long lastFlipTime;
    /**
     * Page of introPages on show, from 0 to 2.
     */
    byte infoPage;
    byte helpMenuCursor;
    String[][] introPages;
    String[][] foodPages;
    String[][] keyInfoPages;
    String[][] howToPlayPages;
    String[][] supportPages;
    String[][] blankPages;
    public int lastEarned;
    /**
     * True while the spice animation runs. addSpice sets it, and drawCastupAnimation clears it
     * after the seventh frame.
     */
    boolean cast;
    /**
     * generateOrder sets this to false. If it is still false when the next order is generated, the
     * items of the old order that are still pending are charged to the score.
     */
    boolean orderFinished;
    boolean juniorPassPending;
    boolean seniorPassPending;
    boolean masterPassPending;
    boolean needsRedraw;
    /**
     * True while the salt animation runs. salt() sets it, and drawSaltAnimation clears it after
     * the seventh frame.
     */
    boolean salt;
    boolean soundEnabled;
    /**
     * generateOrder clears this flag. While it is false, the grill state may switch to the
     * too-slow screen during the last second before the order times out.
     */
    boolean customerWaiting;
    /**
     * Recipe index from 0 to 8 of the first item the current customer asked for, or -1 once it is
     * no longer pending. drawOrderList and paint read -1 as nothing left to place.
     */
    byte firstIngredient;
    byte secondIngredient;
    byte difficultyCursor;
    /**
     * Milliseconds between customers. Its last 1000 ms are also the window in which paint reports
     * the player as too slow.
     */
    public int orderTimeoutMs;
    /**
     * Top-left {x, y} of each grill slot inside the 128-pixel play area, in two rows of three 34
     * pixels apart. Drawing code adds 24 to x and 40 to y to place them on screen.
     */
    public static int[][] slotPositions = {{14, 38}, {48, 38}, {82, 38}, {14, 76}, {48, 76}, {82, 76}};
    Image logoImage;
    boolean menuActive;
    Image menuBackground;
    byte mainMenuCursor = 0;
    byte pauseMenuCursor;
    CookManMIDlet midlet;
    public int score;
    Image cursorImage;
    String[] ingredientNames;
    /**
     * Number of items in the current order, 1 or 2. It is always 1 on difficulty 0, always 2 on
     * difficulty 2, and random on difficulty 1.
     */
    byte ingredientCount;
    Image digitsImage;
    Image backBuffer;
    /**
     * Static handle to the Graphics that paint is drawing on, either the screen or the back
     * buffer. drawFoodItem draws through it, so it is only valid during paint.
     */
    static Graphics mainGraphics;
    /**
     * Customer kind of the last served item. drawMoneyChange uses it, instead of customerKind, so
     * that the reaction matches the customer who ordered that item.
     */
    byte customerLook;
    byte keyInfoPage;
    byte soundMenuCursor;
    Image panelImage;
    Image overlayImage;
    Image passImage;
    Image pauseImage;
    /**
     * Spice wish from 0 to 2. putOrder copies it to Dish.wantedSpice and sets spiceWanted when it
     * is nonzero, and values 1 and 2 add a spicy dialog line.
     */
    byte pepperiness;
    byte howToPageIndex;
    Image backgroundImage;
    Image progressImage;
    Image splashImage;
    /**
     * frameStartTime, elapsedTime and timerAccumulator are shared between states. The logo and
     * loading screens use timerAccumulator as a start time, while the grill sums frame lengths
     * into it, and each state resets them before handing over.
     */
    long frameStartTime;
    long elapsedTime;
    /**
     * True when the next logo or loading frame must record a fresh start time in timerAccumulator.
     */
    boolean timerPending;
    long timerAccumulator;
    /**
     * Eleven rows of ten bytes. readRecords replaces rows with record contents, so after a load
     * each row is exactly as long as its record.
     */
    public byte[][] saveRecords;
    /**
     * Dish.resultRating of the last served item. The reputation switch in serve handles values 0
     * to 4.
     */
    byte lastBonus;
    /**
     * Kept between 5 and 99 by serve. It is shown as two digits and scales the money earned per
     * served item.
     */
    public int reputation;
    /**
     * Which of the seven dialog lines drawCustomerScreen shows, from 0 to 6. generateOrder resets
     * it to 0.
     */
    byte dialogLine;
    String dialogLine1;
    String dialogLine2;
    String dialogLine3;
    String dialogLine4;
    String dialogLine5;
    String dialogLine6;
    String dialogLine7;
    /**
     * Number of dialog lines generateOrder filled. It runs from 2 to 6: the phrase and one or two
     * item lines, plus up to three wish lines.
     */
    byte dialogLineCount;
    String menuHelp;
    Random random;
    String[] customerPhrases;
    private RecordStore recordStore;
    Image saltImage;
    /**
     * Seasoning count for each recipe 0 to 8, shown in the shelf hint. The numbers match the
     * counts written in foodPages.
     */
    byte[] seasonTimes;
    Image shelfCursorImage;
    Image shelfBackImage;
    Sound sound;
    Dish currentOrder;
    /**
     * Every Dish put on the grill. serve only sets a served item's lastIndex to -1 and leaves it
     * here, so loops skip items with lastIndex -1. startLevel, continueAfterPass, initLevel and
     * loadSaveData empty it.
     */
    public Vector orders;
    Image startImage;
    byte unusedCursor = 0;
    byte taste;
    Image thumbImage;
    /**
     * Start time of the current timed screen. It is compared with 1000 ms for the shelf hint and
     * 2000 ms for the start logo, welcome and failure screens.
     */
    long stateStartTime;

    /**
     * Sets defaults, measures the screen, makes a back buffer if needed, loads three early images
     * and creates the save store on first run. controller is still null on return.
     */
    public CookCanvas() {
        pauseMenuCursor = 0;
        shelfCursor = 0;
        soundMenuCursor = 0;
        difficultyCursor = 0;
        helpMenuCursor = 0;
        foodIndex = 0;
        keyInfoPage = 0;
        howToPageIndex = 0;
        soundEnabled = true;
        selectedSlot = 0;
        infoPage = 0;
        controller = null;
        midlet = null;
        logoImage = null;
        splashImage = null;
        startImage = null;
        menuBackground = null;
        cursorImage = null;
        backgroundImage = null;
        overlayImage = null;
        moodImage = null;
        dialogImage = null;
        thumbImage = null;
        customerImage = null;
        girlImage = null;
        thirdCustomerImage = null;
        digitsImage = null;
        panelImage = null;
        shelfBackImage = null;
        shelfCursorImage = null;
        progressImage = null;
        saltImage = null;
        castupImage = null;
        // One entry per recipe index 0 to 8, in the same order as ingredientNames. Entries are
        // filled lazily and cleared by the release methods.
        foodImages = new Image[9];
        shelfImage = null;
        explainImage = null;
        pauseImage = null;
        passImage = null;
        failureImage = null;
        // Starts true so that the first logo frame records its own start time.
        timerPending = true;
        timerAccumulator = 0L;
        frameStartTime = 0L;
        elapsedTime = 0L;
        stateStartTime = 0L;
        lastFlipTime = 0L;
        needsRedraw = true;
        menuActive = true;
        showingWelcome = true;
        welcomeTextFirst = "Welcome To Our Launch!";
        welcomeTextSecond = "Welcome 2 Our Launch!";
        spriteIndex = 0;
        lastBonus = 0;
        random = new Random();
        customerPhrases = new String[]{"Excuse me,give me", "Can I have", "I'll have", "May I have", "I'd like to have",
                "Could I have"};
        ingredientNames = new String[]{"Corn ", "Chicken Drumstick", "Meat Skewer", "Pork Fillet", "Fish", "Cuttlefish",
                "Prawns", "Potato", "Sausage"};
        dialogLineCount = 0;
        dialogLine = 0;
        this.firstTick = true;
        firstCustomer = true;
        customerWaiting = false;
        // Matches the difficulty 0 value of 40000 - 10000 * difficulty used by every later reset.
        orderTimeoutMs = 40000;
        orders = null;
        currentOrder = null;
        introPages = new String[][]{{"Game Introduction:", "The aim of this", "game is to improve", "your cooking",
                "reputation and", "ultimately  given", "the title of", " page 1/3"},
                {"Master Chef!", "You must remember ", "to cook every item", "on the  menu in ", "accordance to each",
                "customer's taste. ", "Achieving this will", " page 2/3"},
                {"increase your ", "reputation.  ", "", "", "", "", "", "page 3/3"}};
        howToPlayPages = new String[][]{{"When you have", "accumulated enough", "cash,you will be a ", "awarded the title of",
                "", "allocated a fixed", "amount of cash & ", " page 1/8"},
                {"reputation level at", "the start of the game.", "When you receive a ", "food order,use the *",
                "key to switch to the", "food items menu and", "select the requested", " page 2/8"},
                {"item.The Cost $ of", "the food item will be", "deducted from your", "overall cash.You can",
                "now begin to cook the", "dish the way the", "customer wants it", "page 3/8"},
                {"Adjust the cooking", "time and amount of", "added spices", "accordingly.If the", "taste of the dish",
                "matches exactly with", "the customer's request", "page 4/8"},
                {"will raise your", "reputation level.The", "upper left bar", "indicates how raw or",
                "cooked the food item", "s as you are cooking", "i it. When the", "page 5/8"},
                {"indicator starts to", "become red,it means", "your food is ready.", "If the indicator is",
                "fully red,it means you", "have overcooked the", "dish.Salt must be", "page 6/8"},
                {"added to both sides", "when cooking.Chili", "needs only be added", "to one side.Your",
                "reputation level is", "indicated on the bottom", "right corner of the", "page 7/8"},
                {"screen.Taking too", "long to serve the", "food to the customer", "will also have a",
                "devastating result!", "", "", "page 8/8"}};
        supportPages = new String[][]{{"  support     ", "", "  website:     ", "", "", "  e-mail:           ",
                "", ""}};
        blankPages = new String[][]{{"", "", "", "", "", ""}};
        // Twelve pages indexed by foodIndex. Pages 0 to 8 follow recipe order, and the last three
        // describe the timer and the two bottles.
        foodPages = new String[][]{{"", "", "               Corn     ", "Cost $30  Pay $50", "Cook each side 12 sec",
                "Seasoning on each side", "0 times ", "Page 1/12"},
                {"", "", "     Chicken Drumstick       ", "Cost $70  Pay $120", "Cook each side 32 sec",
                "Seasoning on each side", "4 times   ", "Page 2/12"},
                {"", "", "         Meat Skewer       ", "Cost $35 Pay $60", "Cook each side 16 sec",
                "Seasoning on each side", "2 times   ", "Page 3/12"},
                {"", "", "            Pork Fillet       ", "Cost $60 Pay $100", "Cook each side 24 sec",
                "Seasoning on each side", "3 times", "Page 4/12"},
                {"", "", "                Fish        ", "Cost $50 Pay $80", "Cook each side 18 sec",
                "Seasoning on each side", "3 times", "Page 5/12"},
                {"", "", "           Cuttlefish      ", "Cost $35 Pay $60", "",
                "Seasoning on each side", "2 times", "Page 6/12"},
                {"", "", "              Prawn       ", "Cost $50 Pay $80", "Cook each side 14 sec",
                "Seasoning on each side", "2 times   ", "Page 7/12"},
                {"", "", "              Potato       ", "Cost $30 Pay $50", "Cook each side 20 sec",
                "Seasoning on each side", "2 times", "Page 8/12"},
                {"", "", "            Sausage       ", "Cost $60 Pay $100", "Cook each side 24 sec",
                "Seasoning on each side", "3 times", "Page 9/12"},
                {"", "", "             Timer      ", "Time between order", "was placed and food", "must be served to  ",
                "customer.", "Page 10/12"},
                {"", "", "      Seasoning bottle", "The seasoning can be ", "added while cooking.Amo-",
                "-unt is dependent on the", "ingrident and customer's", "request.Page 11/12"},
                {"", "", "          Spice bottle ", "The spice can be added", "while the food is being",
                "cooked.The amount is de-", "-pendent on the custom-", "-er's request.Page 12/12"}};
        keyInfoPages = new String[][]{{"Key Info:", "Direction key:Move ", "Cursor;Left softkey:", "Sconfirm,elect SubMenu;",
                "Right softkey:Cancel;", "* key:Food Item Menu;", "Right softkey:Pause;", "Page 1/2"},
                {"key 1:Flip Food Item;", "key 7:Add Seasoning;", "key 3:Add Spice;", "key 5:Current",
                "Customer's Orders;", "key 9:Serve Selected ", "Food Item;", "Page 2/2"}};
        seasonTimes = new byte[]{0, 4, 2, 3, 3, 2, 2, 2, 3};
        juniorPassPending = true;
        seniorPassPending = true;
        masterPassPending = true;
        recordStore = null;
        // Eleven rows, one for each record the constructor creates below.
        saveRecords = new byte[11][10];
        orderCounter = 0;
        // Starts at 50, the same value written to the default reputation record.
        reputation = 50;
        saltFrame = 0;
        salt = false;
        castFrame = 0;
        cast = false;

        try {
            screenWidth = getWidth();
            screenHeight = getHeight();
            centerX = screenWidth / 2;
            centerY = screenHeight / 2;

            // When the platform does not double-buffer, paint draws the whole frame into this
            // off-screen image and copies it in one drawImage, so partly drawn frames never show.
            if (!isDoubleBuffered()) {
                backBuffer = Image.createImage(screenWidth, screenHeight);
            }

            // These three are loaded eagerly because the first state and the score and cursor
            // drawing need them. A failure here is ignored and leaves the remaining images null.
            try {
                digitsImage = Image.createImage("/images/f2.png");
                shelfCursorImage = Image.createImage("/images/fs.png");
                logoImage = Image.createImage("/images/logo.png");
            } catch (Exception e) {
            }

            // first run: create the save store with default records (record 2 holds the reputation)
            if (!hasRecordStore("cook_2")) {
                try {
                    // Passing true creates the store, which hasRecordStore has just reported as
                    // missing.
                    recordStore = RecordStore.openRecordStore("cook_2", true);
                    if (recordStore != null) {
                        // Record IDs are handed out from 1 to 11 in order, so the pass with i == 1
                        // writes ID 2. ID 1 gets "0", which loadSaveData reads as difficulty 0
                        // with the default score of 1000.
                        for (int i = 0; i < 11; i++) {
                            if (i == 1) {
                                addRecord("50");
                            } else {
                                addRecord("0");
                            }
                        }
                    }
                    // The store is closed right away. saveGame and loadSaveData reopen it by name
                    // each time.
                    recordStore.closeRecordStore();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        difficulty = 0;
    }

    /**
     * Used by randomBelow to fold a negative remainder into the range 0 to bound - 1.
     */
    public int abs(int num1) {
        if (num1 < 0) {
            num1 = -1 * num1;
        }
        return num1;
    }

    /**
     * Acts only when the selected slot is taken. It starts the spice animation, then passes the
     * spice to the first Dish sitting in that slot; served items have lastIndex -1 and never
     * match.
     */
    public void addSpice() {
        if (grillSlots[selectedSlot] != -1) {
            if (cast == false) {
                cast = true;
            }
            // Returns after the first match, so only one Dish per slot ever receives the spice.
            for (int i = 0; i < orders.size(); i++) {
                Dish order = (Dish) orders.elementAt(i);
                if (order.lastIndex == selectedSlot) {
                    order.addSpice();
                    order = null;
                    System.gc();
                    return;
                }
            }
        }
    }

    /**
     * Works like addSpice for salt: it starts the salt animation and calls countHit on the first
     * Dish in the selected slot.
     */
    public void salt() {
        if (grillSlots[selectedSlot] != -1) {
            if (salt == false) {
                salt = true;
            }
            for (int i = 0; i < orders.size(); i++) {
                Dish order = (Dish) orders.elementAt(i);
                if (order.lastIndex == selectedSlot) {
                    order.countHit();
                    order = null;
                    System.gc();
                    return;
                }
            }
        }
    }

    /**
     * Counts taken slots. On difficulty 0 the grill is full when exactly three are taken; on
     * difficulty 1 or 2 it is full when four or more are. paint holds back a new customer while
     * this returns true.
     */
    public boolean isFull() {
        boolean full = false;
        int isFullTime = 0;
        for (int i = 0; i < grillSlots.length; i++) {
            if (grillSlots[i] != -1) {
                isFullTime++;
            }
        }
        if (difficulty == 0) {
            if (isFullTime == 3) {
                full = true;
            }
        } else if ((difficulty == 1 || difficulty == 2) && isFullTime >= 4) {
            full = true;
        }
        return full;
    }

    /**
     * Returns the given image unchanged if it is already loaded, otherwise loads
     * /images/<fileName>.png. On failure it prints the trace and returns null, so callers then
     * draw with a null image.
     */
    public Image loadImageIfMissing(Image image, String fileName) {
        if (image == null) {
            try {
                image = Image.createImage((new StringBuffer()).append("/images/").append(fileName).append(".png").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    /**
     * Draws the About screen from blankPages in the same layout as the help pages: one line every
     * 14 pixels, starting at y 53.
     */
    public void drawBlankPage(Graphics graphics) {
        int originalCol = graphics.getColor();
        clearScreen(graphics, WHITE);
        graphics.setFont(smallFont);
        graphics.setColor(0);
        for (int i = 0; i < blankPages[0].length; i++) {
            graphics.drawString(blankPages[0][i], 25, 13 + 14 * i + 40, ANCHOR);
        }
        graphics.setColor(originalCol);
    }

    /**
     * Draws the support page with the help-page layout: lines at x 25, the first at y 53, each 14
     * pixels lower.
     */
    public void drawSupportPage(Graphics graphics) {
        int originalCol = graphics.getColor();
        clearScreen(graphics, WHITE);
        graphics.setFont(smallFont);
        graphics.setColor(0);
        for (int i = 0; i < supportPages[0].length; i++) {
            graphics.drawString(supportPages[0][i], 25, 13 + 14 * i + 40, ANCHOR);
        }
        graphics.setColor(originalCol);
    }

    /**
     * Plays one frame per paint while cast is true. The sprite hops from offset 8 to 5 to 0 and
     * back toward the slot centre, using source columns 0, 0, 21, 0, 0, 0 and 21 for castFrame 0
     * to 6.
     */
    void drawCastupAnimation(Graphics graphics) {
        castupImage = loadImageIfMissing(castupImage, "castup");
        if (cast) {
            switch (castFrame) {
                case 0:
                    // Slot x plus 16 is the slot centre. The extra 8 then 5 then 0 move the sprite
                    // in toward it over the frames, and +24 and +40 place the play area on screen.
                    drawImagePart(graphics, slotPositions[selectedSlot][0] + 16 + 8 + 24, slotPositions[selectedSlot][1] + 16 - 21 - 8 + 40, castupImage, 21 * castFrame, 0, 21, 21);
                    castFrame++;
                    break;
                case 1:
                    drawImagePart(graphics, slotPositions[selectedSlot][0] + 16 + 5 + 24, slotPositions[selectedSlot][1] + 16 - 21 - 5 + 40, castupImage, 21 * (castFrame - 1), 0, 21, 21);
                    castFrame++;
                    break;
                case 2:
                    drawImagePart(graphics, slotPositions[selectedSlot][0] + 16 + 24, slotPositions[selectedSlot][1] + 16 - 21 + 40, castupImage, 21 * (castFrame - 1), 0, 21, 21);
                    castFrame++;
                    break;
                case 3:
                    drawImagePart(graphics, slotPositions[selectedSlot][0] + 16 + 5 + 24, slotPositions[selectedSlot][1] + 16 - 21 - 5 + 40, castupImage, 21 * (castFrame - 3), 0, 21, 21);
                    castFrame++;
                    break;
                case 4:
                    drawImagePart(graphics, slotPositions[selectedSlot][0] + 16 + 8 + 24, slotPositions[selectedSlot][1] + 16 - 21 - 8 + 40, castupImage, 21 * (castFrame - 4), 0, 21, 21);
                    castFrame++;
                    break;
                case 5:
                    drawImagePart(graphics, slotPositions[selectedSlot][0] + 16 + 5 + 24, slotPositions[selectedSlot][1] + 16 - 21 - 5 + 40, castupImage, 21 * (castFrame - 5), 0, 21, 21);
                    castFrame++;
                    break;
                case 6:
                    drawImagePart(graphics, slotPositions[selectedSlot][0] + 16 + 24, slotPositions[selectedSlot][1] + 16 - 21 + 40, castupImage, 21 * (castFrame - 5), 0, 21, 21);
                    // After the last frame the counter and flag reset and the image is dropped.
                    // The next spice loads it again at the top of this method.
                    castFrame = 0;
                    cast = false;
                    castupImage = null;
                    System.gc();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets the clip first, because drawTiledImage leaves a one-pixel clip behind and the fill
     * would otherwise cover only that column.
     */
    private void clearScreen(Graphics graphics, int color) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(color);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws the too-slow screen over the restaurant background. thumbImage is not loaded here, so
     * it must still be held from the customer screen that came before.
     */
    public void drawTooSlowScreen(Graphics graphics) {
        backgroundImage = loadImageIfMissing(backgroundImage, "backg");
        overlayImage = loadImageIfMissing(overlayImage, "");
        moodImage = loadImageIfMissing(moodImage, "");
        dialogImage = loadImageIfMissing(dialogImage, "dialog");
        switch (customerKind) {
            case 0:
                customerImage = loadImageIfMissing(customerImage, "girl");
                break;
            case 1:
                customerImage = loadImageIfMissing(customerImage, "girl");
                break;
            case 2:
                customerImage = loadImageIfMissing(customerImage, "");
                break;
            default:
                break;
        }
        graphics.drawImage(backgroundImage, 24, 40, ANCHOR);
        graphics.drawImage(overlayImage, 24, 40, ANCHOR);
        // The mood icons sit side by side in one strip: 16 pixels from x 0, 24 from x 16 and 36
        // from x 40. Each level cuts out one of them.
        switch (difficulty) {
            case 0:
                drawImagePart(graphics, 123, 73, moodImage, 0, 0, 16, 25);
                break;
            case 1:
                drawImagePart(graphics, 118, 73, moodImage, 16, 0, 24, 25);
                break;
            case 2:
                drawImagePart(graphics, 114, 64, moodImage, 40, 0, 36, 25);
                break;
            default:
                break;
        }
        graphics.drawImage(dialogImage, 29, 53, ANCHOR);
        graphics.setFont(smallFont);
        graphics.drawString("Too Slow", 74, 58, ANCHOR);
        drawScore(graphics, score);
        // Kinds 1 and 2 are drawn in two parts, a head region and then a body region below it,
        // while kind 0 is one 48 by 64 frame.
        switch (customerKind) {
            case 0:
                drawImagePart(graphics, 66, 78, customerImage, 96, 0, 48, 64);
                break;
            case 1:
                drawImagePart(graphics, 66, 78, customerImage, 75, 0, 33, 26);
                drawImagePart(graphics, 66, 104, customerImage, 0, 26, 41, 36);
                break;
            case 2:
                drawImagePart(graphics, 66, 78, customerImage, 76, 0, 38, 38);
                drawImagePart(graphics, 66, 116, customerImage, 0, 38, 38, 26);
                break;
            default:
                break;
        }
        graphics.drawImage(thumbImage, 120, 150, ANCHOR);
        drawReputationDigits(graphics, reputation);
    }

    /**
     * Draws one 40-pixel row per customer, starting at y 47. The first pass covers items on the
     * grill and puts two items with the same orderNumber on one row. The second part adds the
     * current customer's items that are still pending.
     */
    public void drawOrderList(Graphics graphics) {
        int row = 0;
        clearScreen(graphics, WHITE);
        graphics.setColor(0);
        graphics.setFont(smallFont);
        int index = 0;
        while (index < orders.size()) {
            Dish order = (Dish) orders.elementAt(index);
            // Pairing needs a following element, so the last element of the vector is handled by
            // the single-item code after this block.
            if (index + 1 < orders.size()) {
                Dish nextOrder = (Dish) orders.elementAt(index + 1);
                // Items whose lastIndex is -1 are already served and are skipped by the index++
                // further down without using a row.
                if (order.lastIndex != -1) {
                    switch (order.customerKind) {
                        case 0:
                            drawImagePart(graphics, 12, 7 + 40 * row + 40, customerImage, 96, 0, 39, 34);
                            break;
                        case 1:
                            drawImagePart(graphics, 12, 7 + 40 * row + 40, girlImage, 0, 0, 39, 34);
                            break;
                        case 2:
                            drawImagePart(graphics, 12, 7 + 40 * row + 40, thirdCustomerImage, 0, 0, 38, 34);
                            break;
                        default:
                            break;
                    }
                    if (nextOrder.lastIndex != -1) {
                        // two items from the same customer share one row
                        if (order.orderNumber == nextOrder.orderNumber) {
                            if (order.recipeIndex == nextOrder.recipeIndex) {
                                String line = new StringBuffer().append(" 2 ").append(ingredientNames[order.recipeIndex]).toString();
                                graphics.drawString(line, 42 + (86 - smallFont.stringWidth(line)) / 2 + 24,
                                        7 + 40 * row + (34 - smallFont.getHeight()) / 2 + 40, ANCHOR);
                            } else {
                                String line = new StringBuffer().append(" 1 ").append(ingredientNames[order.recipeIndex]).toString();
                                graphics.drawString(line, 42 + (86 - smallFont.stringWidth(line)) / 2 + 24, 7 + 40 * row + 40, ANCHOR);
                                String secondLine = new StringBuffer().append(" and 1 ").append(ingredientNames[nextOrder.recipeIndex]).toString();
                                graphics.drawString(secondLine, 42 + (86 - smallFont.stringWidth(secondLine)) / 2 + 24,
                                        7 + 40 * row + smallFont.getHeight() + 3 + 40, ANCHOR);
                            }
                            row++;
                            // Both items of the pair are consumed, so the loop moves on by two.
                            index += 2;
                        } else {
                            String line = new StringBuffer().append(" 1 ").append(ingredientNames[order.recipeIndex]).toString();
                            graphics.drawString(line, 42 + (86 - smallFont.stringWidth(line)) / 2 + 24,
                                    7 + 40 * row + (34 - smallFont.getHeight()) / 2 + 40, ANCHOR);
                            row++;
                            index++;
                        }
                    } else {
                        String line = new StringBuffer().append(" 1 ").append(ingredientNames[order.recipeIndex]).toString();
                        graphics.drawString(line, 42 + (86 - smallFont.stringWidth(line)) / 2 + 24,
                                7 + 40 * row + (34 - smallFont.getHeight()) / 2 + 40, ANCHOR);
                        row++;
                        index++;
                    }
                    order = null;
                    nextOrder = null;
                    System.gc();
                    continue;
                }
                // Already served, so the item is skipped without drawing anything.
                index++;
                continue;
            }
            // The last element is drawn alone, because it has no successor to pair with.
            if (order.lastIndex != -1) {
                switch (order.customerKind) {
                    case 0:
                        drawImagePart(graphics, 12, 7 + 40 * row + 40, customerImage, 96, 0, 39, 34);
                        break;
                    case 1:
                        drawImagePart(graphics, 12, 7 + 40 * row + 40, girlImage, 0, 0, 39, 34);
                        break;
                    case 2:
                        drawImagePart(graphics, 12, 7 + 40 * row + 40, thirdCustomerImage, 0, 0, 38, 34);
                        break;
                    default:
                        break;
                }
                String line = new StringBuffer().append(" 1 ").append(ingredientNames[order.recipeIndex]).toString();
                graphics.drawString(line, 42 + (86 - smallFont.stringWidth(line)) / 2 + 24,
                        7 + 40 * row + (34 - smallFont.getHeight()) / 2 + 40, ANCHOR);
                row++;
            }
            index++;
        }
        // items of the current customer that are not on the grill yet
        if (ingredientCount == 1 && firstIngredient != -1) {
            switch (customerKind) {
                case 0:
                    drawImagePart(graphics, 12, 7 + 40 * row + 40, customerImage, 96, 0, 39, 34);
                    break;
                case 1:
                    drawImagePart(graphics, 12, 7 + 40 * row + 40, girlImage, 0, 0, 39, 34);
                    break;
                case 2:
                    drawImagePart(graphics, 12, 7 + 40 * row + 40, thirdCustomerImage, 0, 0, 38, 34);
                    break;
                default:
                    break;
            }
            String line = new StringBuffer().append(" 1 ").append(ingredientNames[firstIngredient]).toString();
            graphics.drawString(line, 42 + (86 - smallFont.stringWidth(line)) / 2 + 24,
                    7 + 40 * row + (34 - smallFont.getHeight()) / 2 + 40, ANCHOR);
            row++;
        } else if (ingredientCount == 2 && firstIngredient != -1 && secondIngredient != -1) {
            switch (customerKind) {
                case 0:
                    drawImagePart(graphics, 12, 7 + 40 * row + 40, customerImage, 96, 0, 39, 34);
                    break;
                case 1:
                    drawImagePart(graphics, 12, 7 + 40 * row + 40, girlImage, 0, 0, 39, 34);
                    break;
                case 2:
                    drawImagePart(graphics, 12, 7 + 40 * row + 40, thirdCustomerImage, 0, 0, 38, 34);
                    break;
                default:
                    break;
            }
            // Two different items take two text lines in the row, the second placed one font
            // height plus 3 pixels below the first.
            if (firstIngredient != secondIngredient) {
                String line = new StringBuffer().append(" 1 ").append(ingredientNames[firstIngredient]).toString();
                graphics.drawString(line, 42 + (86 - smallFont.stringWidth(line)) / 2 + 24, 7 + 40 * row + 40, ANCHOR);
                String secondLine = new StringBuffer().append(" and 1 ").append(ingredientNames[secondIngredient]).toString();
                graphics.drawString(secondLine, 42 + (86 - smallFont.stringWidth(secondLine)) / 2 + 24,
                        7 + 40 * row + smallFont.getHeight() + 3 + 40, ANCHOR);
            } else {
                String line = new StringBuffer().append(" 2 ").append(ingredientNames[firstIngredient]).toString();
                graphics.drawString(line, 42 + (86 - smallFont.stringWidth(line)) / 2 + 24,
                        7 + 40 * row + (34 - smallFont.getHeight()) / 2 + 40, ANCHOR);
            }
            row++;
        } else if (ingredientCount == 2 && firstIngredient != -1 && secondIngredient == -1) {
            String line = new StringBuffer().append(" and a ").append(ingredientNames[firstIngredient]).toString();
            graphics.setColor(0);
            graphics.setFont(smallFont);
            graphics.drawString(line, 42 + (86 - smallFont.stringWidth(line)) / 2 + 24,
                    7 + 40 * (row - 1) + (34 - smallFont.getHeight()) / 2 + smallFont.getHeight() + 3 + 40, ANCHOR);
        } else if (ingredientCount == 2 && firstIngredient == -1 && secondIngredient != -1) {
            String line = new StringBuffer().append("one more ").append(ingredientNames[secondIngredient]).toString();
            graphics.setColor(0);
            graphics.setFont(smallFont);
            graphics.drawString(line, 42 + (86 - smallFont.stringWidth(line)) / 2 + 24,
                    7 + 40 * (row - 1) + (34 - smallFont.getHeight()) / 2 + smallFont.getHeight() + 3 + 40, ANCHOR);
        }
    }

    /**
     * Shows the rank lost on demotion. A score below 1800 names junior and 1800 to 3599 names
     * senior, the same thresholds checkDemotion uses, and any higher score leaves only the base
     * word.
     */
    public void drawLostTitle(Graphics graphics) {
        loadOrderBackgroundImages();
        graphics.drawImage(backgroundImage, 24, 40, ANCHOR);
        graphics.drawImage(overlayImage, 24, 40, ANCHOR);
        switch (difficulty) {
            case 0:
                drawImagePart(graphics, 123, 73, moodImage, 0, 0, 16, 25);
                break;
            case 1:
                drawImagePart(graphics, 118, 73, moodImage, 16, 0, 24, 25);
                break;
            case 2:
                drawImagePart(graphics, 114, 64, moodImage, 40, 0, 36, 25);
                break;
            default:
                break;
        }
        drawScore(graphics, score);
        drawImagePart(graphics, 66, 78, customerImage, 96, 0, 48, 64);
        String titleText = "Lost";
        if (score < 1800) {
            titleText = (new StringBuffer()).append(titleText).append("junior chef").toString();
        } else if (score >= 1800 && score < 3600) {
            titleText = (new StringBuffer()).append(titleText).append("senior chef").toString();
        }
        String fullTitle = (new StringBuffer()).append(titleText).append("title").toString();
        graphics.setFont(smallFont);
        // Centres the title in the 128-pixel play area. A 100-pixel line starts at (128 - 100) / 2
        // + 24 = 38.
        graphics.drawString(fullTitle, (128 - smallFont.stringWidth(fullTitle)) / 2 + 24, 142, ANCHOR);
    }

    /**
     * Fills four bands around a centred 128 by 128 area. On a 176 by 208 screen the side bands are
     * 24 pixels wide and the top and bottom bands 40 tall, the same offsets the draw methods add.
     */
    public void drawBorder(Graphics graphics, int width, int height) {
        graphics.setColor(4, 112, 200);
        graphics.fillRect(0, 0, width, (height - 128) / 2);
        graphics.fillRect(0, 0, (width - 128) / 2, height);
        graphics.fillRect(width - (width - 128) / 2, 0, (width - 128) / 2, height);
        graphics.fillRect(0, height - (height - 128) / 2, width, (height - 128) / 2);
    }

    /**
     * Shows the served customer's reaction, the feedback text from Dish and the money result.
     * serve must have set customerLook, spriteIndex, feedbackText, lastEarned and expectedPrice
     * first.
     */
    public void drawMoneyChange(Graphics graphics) {
        backgroundImage = loadImageIfMissing(backgroundImage, "backg");
        overlayImage = loadImageIfMissing(overlayImage, "");
        moodImage = loadImageIfMissing(moodImage, "");
        dialogImage = loadImageIfMissing(dialogImage, "dialog");
        thumbImage = loadImageIfMissing(thumbImage, "thumb");
        switch (customerLook) {
            case 0:
                customerImage = loadImageIfMissing(customerImage, "");
                break;
            case 1:
                customerImage = loadImageIfMissing(customerImage, "girl");
                break;
            case 2:
                customerImage = loadImageIfMissing(customerImage, "");
                break;
            default:
                break;
        }
        graphics.drawImage(backgroundImage, 24, 40, ANCHOR);
        graphics.drawImage(overlayImage, 24, 40, ANCHOR);
        switch (difficulty) {
            case 0:
                drawImagePart(graphics, 123, 73, moodImage, 0, 0, 16, 25);
                break;
            case 1:
                drawImagePart(graphics, 118, 73, moodImage, 16, 0, 24, 25);
                break;
            case 2:
                drawImagePart(graphics, 114, 64, moodImage, 40, 0, 36, 25);
                break;
            default:
                break;
        }
        graphics.drawImage(dialogImage, 29, 53, ANCHOR);
        graphics.setFont(smallFont);
        graphics.drawString(feedbackText, 74, 58, ANCHOR);
        drawScore(graphics, score);
        switch (customerLook) {
            case 0:
                // spriteIndex picks the frame. Kind 0 uses 48-pixel frames, kind 1 has heads 42,
                // 33 and 33 pixels wide, and kind 2 uses 38-pixel frames.
                drawImagePart(graphics, 66, 78, customerImage, 48 * spriteIndex, 0, 48, 64);
                break;
            case 1:
                if (spriteIndex == 0) {
                    drawImagePart(graphics, 66, 78, customerImage, 0, 0, 42, 26);
                } else if (spriteIndex == 1) {
                    drawImagePart(graphics, 66, 78, customerImage, 42, 0, 33, 26);
                } else if (spriteIndex == 2) {
                    drawImagePart(graphics, 66, 78, customerImage, 75, 0, 33, 26);
                }
                drawImagePart(graphics, 66, 104, customerImage, 0, 26, 41, 36);
                break;
            case 2:
                drawImagePart(graphics, 66, 76, customerImage, 38 * spriteIndex, 0, 38, 38);
                drawImagePart(graphics, 66, 114, customerImage, 0, 38, 38, 26);
                break;
            default:
                break;
        }

        String strMoneyChange = "";
        graphics.setFont(smallFont);
        // Shows the gap between earnings and price. With lastEarned 110 and expectedPrice 70 the
        // text is "+ $40"; with 50 and 70 it is "- $20".
        if (lastEarned >= expectedPrice) {
            strMoneyChange = (new StringBuffer()).append("+ $").append(lastEarned - expectedPrice).toString();
        } else {
            strMoneyChange = (new StringBuffer()).append("- $").append(expectedPrice - lastEarned).toString();
        }
        graphics.drawString(strMoneyChange, (128 - smallFont.stringWidth(strMoneyChange)) / 2 + 24, 142, ANCHOR);
        graphics.drawImage(thumbImage, 120, 150, ANCHOR);
        drawReputationDigits(graphics, reputation);
    }

    /**
     * Draws the text of page foodIndex, then the matching picture: a food sprite for pages 0 to 8
     * or a panelImage region for the timer and the two bottles.
     */
    public void drawFoodInfo(Graphics graphics) {
        int originalCol = graphics.getColor();
        clearScreen(graphics, WHITE);
        graphics.setFont(smallFont);
        graphics.setColor(0);
        for (int i = 0; i < foodPages[foodIndex].length; i++) {
            graphics.drawString(foodPages[foodIndex][i], 25, 13 + 14 * i + 40, ANCHOR);
        }
        if (foodIndex >= 0 && foodIndex < 9) {
            drawImagePart(graphics, 70, 50, foodImages[foodIndex], 0, 0, 26, 27);
        } else if (foodIndex == 9) {
            drawImagePart(graphics, 70, 60, panelImage, 68, 0, 15, 15);
        } else if (foodIndex == 10) {
            drawImagePart(graphics, 70, 60, panelImage, 107, 10, 19, 16);
        } else if (foodIndex == 11) {
            drawImagePart(graphics, 70, 60, panelImage, 88, 10, 19, 16);
        }
        graphics.setColor(originalCol);
    }

    // side 0 draws the sprite frame as is, any other side draws it mirrored
    void drawFood(Graphics graphics, byte slot, byte kind, byte side, byte frame) {
        // frame chooses the sprite column at 27 pixels per frame, or 24 for kind 5. Kind 3 is
        // drawn 2 pixels lower when mirrored, and the +3 offsets inset the food inside the slot.
        int x = slotPositions[slot][0] + 3 + 24;
        int y = slotPositions[slot][1] + 3 + 40;
        switch (kind) {
            case 0:
                if (side == 0) {
                    drawImagePart(graphics, x, y, foodImages[0], frame * 27, 0, 27, 26);
                    break;
                }
                drawTiledImage(graphics, foodImages[0], x, y, frame * 27, 0, 27, 26);
                break;
            case 1:
                if (side == 0) {
                    drawImagePart(graphics, x, y, foodImages[1], frame * 27, 0, 27, 26);
                    break;
                }
                drawTiledImage(graphics, foodImages[1], x, y, frame * 27, 0, 27, 26);
                break;
            case 2:
                if (side == 0) {
                    drawImagePart(graphics, x, y, foodImages[2], frame * 27, 0, 27, 26);
                    break;
                }
                drawTiledImage(graphics, foodImages[2], x, y, frame * 27, 0, 27, 26);
                break;
            case 3:
                if (side == 0) {
                    drawImagePart(graphics, x, y, foodImages[3], frame * 27, 0, 27, 26);
                    break;
                }
                drawTiledImage(graphics, foodImages[3], x, y + 2, frame * 27, 0, 27, 26);
                break;
            case 4:
                if (side == 0) {
                    drawImagePart(graphics, x, y, foodImages[4], frame * 27, 0, 27, 26);
                    break;
                }
                drawTiledImage(graphics, foodImages[4], x, y, frame * 27, 0, 27, 26);
                break;
            case 5:
                if (side == 0) {
                    drawImagePart(graphics, x, y, foodImages[5], frame * 24, 0, 24, 26);
                    break;
                }
                drawTiledImage(graphics, foodImages[5], x, y, frame * 24, 0, 24, 26);
                break;
            case 6:
                if (side == 0) {
                    drawImagePart(graphics, x, y, foodImages[6], frame * 27, 0, 27, 26);
                    break;
                }
                drawTiledImage(graphics, foodImages[6], x, y, frame * 27, 0, 27, 26);
                break;
            case 7:
                if (side == 0) {
                    drawImagePart(graphics, x, y, foodImages[7], frame * 27, 0, 27, 26);
                    break;
                }
                drawTiledImage(graphics, foodImages[7], x, y, frame * 27, 0, 27, 26);
                break;
            case 8:
                if (side == 0) {
                    drawImagePart(graphics, x, y, foodImages[8], frame * 27, 0, 27, 26);
                    break;
                }
                drawTiledImage(graphics, foodImages[8], x, y, frame * 27, 0, 27, 26);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the nine foods in a 3 by 3 grid with 34-pixel cells. Cursor 5 lands in column 2, row
     * 1, at x 14 + 68 + 24 = 106 and y 18 + 34 + 40 = 92.
     */
    void drawShelf(Graphics graphics) {
        int theX = shelfCursor % 3;
        int theY = shelfCursor / 3;
        clearScreen(graphics, 0);
        graphics.drawImage(shelfImage, 24, 40, ANCHOR);
        for (int i = 0; i < 9; i++) {
            drawImagePart(graphics, 14 + 34 * (i % 3) + 2 + 24, 18 + 34 * (i / 3) + 3 + 40, foodImages[i], 0, 0, 27, 26);
        }
        graphics.drawImage(shelfCursorImage, 14 + 34 * theX + 24, 18 + 34 * theY + 40, ANCHOR);
        // The seasoning hint appears only after the cursor has rested one second since
        // stateStartTime, and it is drawn on the cursor's row.
        if (currentTime() - stateStartTime > 1000L) {
            graphics.drawImage(explainImage, 39, 12 + 34 * theY + 40, ANCHOR);
            graphics.setFont(smallFont);
            graphics.setColor(0);
            graphics.drawString((new StringBuffer()).append("seasoning ").append(seasonTimes[shelfCursor]).append(" times").toString(), 44,
                    18 + 34 * theY + 40, ANCHOR);
        }
    }

    /**
     * Draws the grill, then every item still on it, then advances cooking, then draws the progress
     * bar and the spice and salt animations on top. Any exception is printed and ends the frame
     * early.
     */
    private void drawGameScreen(Graphics graphics) {
        clearScreen(graphics, 0);
        graphics.drawImage(shelfBackImage, 24, 40, ANCHOR);
        graphics.drawImage(panelImage, 24, 40, ANCHOR);
        drawScore(graphics, score);
        graphics.drawImage(shelfCursorImage, slotPositions[selectedSlot][0] + 24, slotPositions[selectedSlot][1] + 40, ANCHOR);
        drawTimeLeftDigits(graphics, orderTimeLeft);
        try {
            int size = orders.size();
            for (int i = 0; i < size; i++) {
                // currentOrder is a field used here as the loop variable. After the loop it refers
                // to the last item in the vector.
                currentOrder = (Dish) orders.elementAt(i);
                if (currentOrder != null && currentOrder.lastIndex != -1) {
                    // A food image dropped by a release method is reloaded here before its item is
                    // drawn.
                    foodImages[currentOrder.recipeIndex] = loadImageIfMissing(foodImages[currentOrder.recipeIndex],
                            (new StringBuffer()).append("food").append(currentOrder.recipeIndex).toString());
                    drawFoodItem(currentOrder);
                }
            }
            // advance the cooking of every item on the grill once per second
            if (currentTime() - lastFlipTime > 1000L) {
                for (int i = 0; i < size; i++) {
                    currentOrder = (Dish) orders.elementAt(i);
                    if (currentOrder != null && currentOrder.lastIndex != -1) {
                        // Each item on the grill gets addValue(25) once per elapsed second,
                        // however many frames were painted in that second.
                        currentOrder.addValue(25);
                    }
                }
                lastFlipTime = currentTime();
            }
            drawProgressBar(graphics);
            drawCastupAnimation(graphics);
            drawSaltAnimation(graphics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the start image centred on the whole canvas; paint keeps it up for two seconds.
     */
    public void drawStartLogo(Graphics graphics) {
        graphics.drawImage(startImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Clears to white and draws the failure image; paint keeps it up for two seconds before
     * returning to the main menu.
     */
    private void drawFailure(Graphics graphics) {
        clearScreen(graphics, WHITE);
        failureImage = loadImageIfMissing(failureImage, "failure");
        graphics.drawImage(failureImage, 49, 79, ANCHOR);
    }

    public void drawHelpPage(Graphics graphics) {
        int originalCol = graphics.getColor();
        clearScreen(graphics, WHITE);
        graphics.setFont(smallFont);
        graphics.setColor(0);
        for (int i = 0; i < introPages[infoPage].length; i++) {
            graphics.drawString(introPages[infoPage][i], 25, 13 + 14 * i + 40, ANCHOR);
        }
        graphics.setColor(originalCol);
    }

    /**
     * Five entries 20 pixels apart. The cursor y is 17 + 20 * index + 40, so index 2 puts it at
     * 97, level with "Food & Items" at 98.
     */
    public void drawHelpMenu(Graphics graphics) {
        clearScreen(graphics, WHITE);
        drawImagePart(graphics, 60, 55, menuBackground, 0, 0, 81, 98);
        graphics.setColor(0);
        graphics.setFont(smallFont);
        graphics.drawString("Game Intro", 64, 58, ANCHOR);
        graphics.drawString("How to Play", 64, 78, ANCHOR);
        graphics.drawString("Food & Items", 64, 98, ANCHOR);
        graphics.drawString("Key Info", 64, 118, ANCHOR);
        graphics.drawString("Support", 64, 138, ANCHOR);
        graphics.drawImage(cursorImage, 35, 17 + 20 * helpMenuCursor + 40, ANCHOR);
    }

    /**
     * Three entries. The cursor y is 36 + 20 * index + 40, so index 0 puts it at 76, beside "Easy"
     * at 77.
     */
    public void drawDifficultyMenu(Graphics graphics) {
        int originalCol = graphics.getColor();
        clearScreen(graphics, WHITE);
        drawImagePart(graphics, 60, 74, menuBackground, 0, 0, 81, 59);
        graphics.setColor(0);
        graphics.setFont(smallFont);
        graphics.drawString("Easy", 64, 77, ANCHOR);
        graphics.drawString("Normal", 64, 97, ANCHOR);
        graphics.drawString("Hard", 64, 117, ANCHOR);
        graphics.drawImage(cursorImage, 35, 36 + 20 * difficultyCursor + 40, ANCHOR);
        graphics.setColor(originalCol);
    }

    /**
     * Draws the intro logo centred on the whole canvas; paint drops it after one second.
     */
    public void drawIntroLogo(Graphics graphics) {
        graphics.drawImage(logoImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Six entries from y 48. The cursor y is 7 + 20 * mainMenuCursor + 40, so cursor 5 sits at 147
     * beside "Quit" at 148.
     */
    public void drawMainMenu(Graphics graphics) {
        clearScreen(graphics, WHITE);
        graphics.drawImage(menuBackground, 60, 45, ANCHOR);
        graphics.setColor(0);
        graphics.setFont(smallFont);
        graphics.drawString("New Game", 64, 48, ANCHOR);
        graphics.drawString("Resume Game ", 64, 68, ANCHOR);
        graphics.drawString("Setup", 64, 88, ANCHOR);
        graphics.drawString("Game Help", 64, 108, ANCHOR);
        graphics.drawString("About", 64, 128, ANCHOR);
        graphics.drawString("Quit", 64, 148, ANCHOR);
        graphics.drawImage(cursorImage, 35, 7 + 20 * mainMenuCursor + 40, ANCHOR);
    }

    /**
     * Uses the same box and cursor offsets as the help menu, with five entries.
     */
    public void drawPauseMenu(Graphics graphics) {
        clearScreen(graphics, WHITE);
        drawImagePart(graphics, 60, 55, menuBackground, 0, 0, 81, 98);
        graphics.setColor(0);
        graphics.setFont(smallFont);
        graphics.drawString("Resume Game", 64, 58, ANCHOR);
        graphics.drawString("To Main Menu", 64, 78, ANCHOR);
        graphics.drawString("Setup", 64, 98, ANCHOR);
        graphics.drawString("Game Help", 64, 118, ANCHOR);
        graphics.drawString("Quit", 64, 138, ANCHOR);
        graphics.drawImage(cursorImage, 35, 17 + 20 * pauseMenuCursor + 40, ANCHOR);
    }

    /**
     * Draws page keyInfoPage, 0 or 1, in the help-page layout.
     */
    public void drawKeyInfo(Graphics graphics) {
        int originalCol = graphics.getColor();
        clearScreen(graphics, WHITE);
        graphics.setFont(smallFont);
        graphics.setColor(0);
        for (int i = 0; i < keyInfoPages[keyInfoPage].length; i++) {
            graphics.drawString(keyInfoPages[keyInfoPage][i], 25, 13 + 14 * i + 40, ANCHOR);
        }
        graphics.setColor(originalCol);
    }

    /**
     * Loads the pause image if it was dropped, then shows it on white.
     */
    private void drawPauseImage(Graphics graphics) {
        pauseImage = loadImageIfMissing(pauseImage, "pause");
        clearScreen(graphics, WHITE);
        graphics.drawImage(pauseImage, 49, 78, ANCHOR);
    }

    /**
     * Draws page howToPageIndex, from 0 to 7, in the help-page layout.
     */
    public void drawHowToPlay(Graphics graphics) {
        int originalCol = graphics.getColor();
        clearScreen(graphics, WHITE);
        graphics.setFont(smallFont);
        graphics.setColor(0);
        for (int i = 0; i < howToPlayPages[howToPageIndex].length; i++) {
            graphics.drawString(howToPlayPages[howToPageIndex][i], 25, 13 + 14 * i + 40, ANCHOR);
        }
        graphics.setColor(originalCol);
    }

    /**
     * The bar width is the value computeSlot returns for the Dish in the selected slot, or 0 for
     * an empty slot. The ready sound plays on every frame where the value is exactly 50.
     */
    public void drawProgressBar(Graphics graphics) {
        int progress = 0;
        if (grillSlots[selectedSlot] != -1) {
            for (int i = 0; i < orders.size(); i++) {
                Dish order = (Dish) orders.elementAt(i);
                if (order.lastIndex == selectedSlot) {
                    progress = order.computeSlot();
                    if (progress == 50) {
                        playReadySound();
                    }
                    order = null;
                    System.gc();
                    break;
                }
            }
        }
        // drawImagePart clips to the given width, so a wider value simply shows more of the
        // progress image.
        drawImagePart(graphics, 34, 55, progressImage, 0, 0, progress, 8);
    }

    public void drawLoadingScreen(Graphics graphics) {
        graphics.drawImage(splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draws a two-digit value from 8-pixel glyphs. For 57 the 5 goes at x 136 from source x 40,
     * and the recursive call puts the 7 at x 144. serve keeps reputation within two digits.
     */
    public void drawReputationDigits(Graphics graphics, int value) {
        int temp = value;
        if (temp > 9) {
            int tens = temp / 10;
            drawImagePart(graphics, 136, 157, digitsImage, tens * 8, 0, 8, 7);
            int ones = temp % 10;
            // A ones digit of 0 is drawn directly, because recursing with 0 would take the same
            // single-digit path anyway.
            if (ones == 0) {
                drawImagePart(graphics, 144, 157, digitsImage, 0, 0, 8, 7);
            } else {
                drawReputationDigits(graphics, ones);
            }
            return;
        }
        drawImagePart(graphics, 144, 157, digitsImage, temp * 8, 0, 8, 7);
    }

    /**
     * During the welcome phase it shows a centred banner, with the first text on difficulty 0 and
     * the second otherwise. Later it shows the current dialog line, the customer and the
     * reputation. Load failures are printed and end the frame.
     */
    public void drawCustomerScreen(Graphics graphics) {
        clearScreen(graphics, 0);
        try {
            backgroundImage = loadImageIfMissing(backgroundImage, "backg");
            overlayImage = loadImageIfMissing(overlayImage, "");
            moodImage = loadImageIfMissing(moodImage, "");
            dialogImage = loadImageIfMissing(dialogImage, "dialog");
            thumbImage = loadImageIfMissing(thumbImage, "thumb");
            if (showingWelcome) {
                customerImage = loadImageIfMissing(customerImage, "");
            } else {
                switch (customerKind) {
                    case 0:
                        customerImage = loadImageIfMissing(customerImage, "");
                        break;
                    case 1:
                        customerImage = loadImageIfMissing(customerImage, "girl");
                        break;
                    case 2:
                        customerImage = loadImageIfMissing(customerImage, "");
                        break;
                    default:
                        break;
                }
            }
            graphics.drawImage(backgroundImage, 24, 40, ANCHOR);
            graphics.drawImage(overlayImage, 24, 40, ANCHOR);
            switch (difficulty) {
                case 0:
                    drawImagePart(graphics, 123, 73, moodImage, 0, 0, 16, 25);
                    break;
                case 1:
                    drawImagePart(graphics, 118, 73, moodImage, 16, 0, 24, 25);
                    break;
                case 2:
                    drawImagePart(graphics, 114, 64, moodImage, 40, 0, 36, 25);
                    break;
                default:
                    break;
            }
            if (showingWelcome) {
                graphics.setFont(smallFont);
                if (difficulty == 0) {
                    graphics.drawString(welcomeTextFirst, (128 - smallFont.stringWidth(welcomeTextFirst)) / 2 + 24, 142, ANCHOR);
                } else {
                    graphics.drawString(welcomeTextSecond, (128 - smallFont.stringWidth(welcomeTextSecond)) / 2 + 24, 142, ANCHOR);
                }
            } else {
                graphics.drawImage(dialogImage, 29, 53, ANCHOR);
                graphics.setFont(smallFont);
                // Only one line shows at a time. dialogLine chooses which, and lines past
                // dialogLineCount keep whatever text an earlier order left in them.
                switch (dialogLine) {
                    case 0:
                        graphics.drawString(dialogLine1, 34, 58, ANCHOR);
                        break;
                    case 1:
                        graphics.drawString(dialogLine2, 34, 58, ANCHOR);
                        break;
                    case 2:
                        graphics.drawString(dialogLine3, 34, 58, ANCHOR);
                        break;
                    case 3:
                        graphics.drawString(dialogLine4, 34, 58, ANCHOR);
                        break;
                    case 4:
                        graphics.drawString(dialogLine5, 34, 58, ANCHOR);
                        break;
                    case 5:
                        graphics.drawString(dialogLine6, 34, 58, ANCHOR);
                        break;
                    case 6:
                        graphics.drawString(dialogLine7, 34, 58, ANCHOR);
                        break;
                    default:
                        break;
                }
            }
            drawScore(graphics, score);
            if (!showingWelcome) {
                // The three kinds are drawn from their first frame at different sizes: 48 by 64,
                // 41 by 62 and 38 by 64.
                switch (customerKind) {
                    case 0:
                        drawImagePart(graphics, 68, 78, customerImage, 0, 0, 48, 64);
                        break;
                    case 1:
                        drawImagePart(graphics, 68, 78, customerImage, 0, 0, 41, 62);
                        break;
                    case 2:
                        drawImagePart(graphics, 68, 76, customerImage, 0, 0, 38, 64);
                        break;
                    default:
                        break;
                }
                graphics.drawImage(thumbImage, 120, 150, ANCHOR);
                drawReputationDigits(graphics, reputation);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // draws a region of the image mirrored horizontally, one pixel column at a time
    public void drawTiledImage(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height) {
        try {
            // Each pass clips to one destination column and shifts the whole image so that column
            // i shows source column srcX + width - i. With width 27 and srcX 0, column 0 shows 27
            // and column 27 shows 0.
            for (int i = 0; i < width + 1; i++) {
                graphics.setClip(x + i, y, 1, height);
                graphics.drawImage(image, x + 2 * i - width - srcX, y - srcY, ANCHOR);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors drawCastupAnimation with the salt image and saltFrame: the same seven positions, the
     * same source columns and the same reset after the last frame.
     */
    void drawSaltAnimation(Graphics graphics) {
        saltImage = loadImageIfMissing(saltImage, "salt");
        if (salt) {
            switch (saltFrame) {
                case 0:
                    drawImagePart(graphics, slotPositions[selectedSlot][0] + 16 + 8 + 24, slotPositions[selectedSlot][1] + 16 - 21 - 8 + 40, saltImage, 21 * saltFrame, 0, 21, 21);
                    saltFrame++;
                    break;
                case 1:
                    drawImagePart(graphics, slotPositions[selectedSlot][0] + 16 + 5 + 24, slotPositions[selectedSlot][1] + 16 - 21 - 5 + 40, saltImage, 21 * (saltFrame - 1), 0, 21, 21);
                    saltFrame++;
                    break;
                case 2:
                    drawImagePart(graphics, slotPositions[selectedSlot][0] + 16 + 24, slotPositions[selectedSlot][1] + 16 - 21 + 40, saltImage, 21 * (saltFrame - 1), 0, 21, 21);
                    saltFrame++;
                    break;
                case 3:
                    drawImagePart(graphics, slotPositions[selectedSlot][0] + 16 + 5 + 24, slotPositions[selectedSlot][1] + 16 - 21 - 5 + 40, saltImage, 21 * (saltFrame - 3), 0, 21, 21);
                    saltFrame++;
                    break;
                case 4:
                    drawImagePart(graphics, slotPositions[selectedSlot][0] + 16 + 8 + 24, slotPositions[selectedSlot][1] + 16 - 21 - 8 + 40, saltImage, 21 * (saltFrame - 4), 0, 21, 21);
                    saltFrame++;
                    break;
                case 5:
                    drawImagePart(graphics, slotPositions[selectedSlot][0] + 16 + 5 + 24, slotPositions[selectedSlot][1] + 16 - 21 - 5 + 40, saltImage, 21 * (saltFrame - 5), 0, 21, 21);
                    saltFrame++;
                    break;
                case 6:
                    drawImagePart(graphics, slotPositions[selectedSlot][0] + 16 + 24, slotPositions[selectedSlot][1] + 16 - 21 + 40, saltImage, 21 * (saltFrame - 5), 0, 21, 21);
                    saltFrame = 0;
                    salt = false;
                    saltImage = null;
                    System.gc();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws the score right-aligned in five 8-pixel cells ending at x 74, filling the zeros inside
     * the number. For 1050 it draws 1 at 50 and 0 at 58, then recursion draws 5 at 66 and 0 at 74.
     */
    public void drawScore(Graphics graphics, int value) {
        int temp = value;
        if (temp > 9999) {
            temp = temp / 10000;
            drawImagePart(graphics, 42, 46, digitsImage, temp * 8, 0, 8, 7);
            temp = value % 10000;
            // A remainder of 0 cannot be split further, so the four trailing zeros are drawn here.
            // 20000 becomes 2 followed by four zeros.
            if (temp == 0) {
                drawImagePart(graphics, 50, 46, digitsImage, 0, 0, 8, 7);
                drawImagePart(graphics, 58, 46, digitsImage, 0, 0, 8, 7);
                drawImagePart(graphics, 66, 46, digitsImage, 0, 0, 8, 7);
                drawImagePart(graphics, 74, 46, digitsImage, 0, 0, 8, 7);
            } else if ((temp < 1000) && (temp > 99)) {
                drawImagePart(graphics, 50, 46, digitsImage, 0, 0, 8, 7);
                drawScore(graphics, temp);
            } else if ((temp < 100) && (temp > 9)) {
                drawImagePart(graphics, 50, 46, digitsImage, 0, 0, 8, 7);
                drawImagePart(graphics, 58, 46, digitsImage, 0, 0, 8, 7);
                drawScore(graphics, temp);
            } else if ((temp < 10) && (temp > 0)) {
                drawImagePart(graphics, 50, 46, digitsImage, 0, 0, 8, 7);
                drawImagePart(graphics, 58, 46, digitsImage, 0, 0, 8, 7);
                drawImagePart(graphics, 66, 46, digitsImage, 0, 0, 8, 7);
                drawScore(graphics, temp);
            } else {
                drawScore(graphics, temp);
            }
        } else if (temp > 999) {
            temp = temp / 1000;
            drawImagePart(graphics, 50, 46, digitsImage, temp * 8, 0, 8, 7);
            temp = value % 1000;
            if (temp == 0) {
                drawImagePart(graphics, 58, 46, digitsImage, 0, 0, 8, 7);
                drawImagePart(graphics, 66, 46, digitsImage, 0, 0, 8, 7);
                drawImagePart(graphics, 74, 46, digitsImage, 0, 0, 8, 7);
            } else if ((temp < 100) && (temp > 9)) {
                drawImagePart(graphics, 58, 46, digitsImage, 0, 0, 8, 7);
                drawScore(graphics, temp);
            } else if ((temp < 10) && (temp > 0)) {
                drawImagePart(graphics, 58, 46, digitsImage, 0, 0, 8, 7);
                drawImagePart(graphics, 66, 46, digitsImage, 0, 0, 8, 7);
                drawScore(graphics, temp);
            } else {
                drawScore(graphics, temp);
            }
        } else if (temp > 99) {
            temp = temp / 100;
            drawImagePart(graphics, 58, 46, digitsImage, temp * 8, 0, 8, 7);
            temp = value % 100;
            if (temp == 0) {
                drawImagePart(graphics, 66, 46, digitsImage, 0, 0, 8, 7);
                drawImagePart(graphics, 74, 46, digitsImage, 0, 0, 8, 7);
            } else if ((temp < 10)) {
                drawImagePart(graphics, 66, 46, digitsImage, 0, 0, 8, 7);
                drawScore(graphics, temp);
            } else {
                drawScore(graphics, temp);
            }
        } else if (temp > 9) {
            temp = temp / 10;
            drawImagePart(graphics, 66, 46, digitsImage, temp * 8, 0, 8, 7);
            temp = value % 10;
            if (temp == 0) {
                drawImagePart(graphics, 74, 46, digitsImage, 0, 0, 8, 7);
            } else {
                drawScore(graphics, temp);
            }
        } else {
            drawImagePart(graphics, 74, 46, digitsImage, temp * 8, 0, 8, 7);
        }
    }

    /**
     * Draws the sound setup box. The cursor y is 49 + 20 * soundMenuCursor + 40, so index 1 puts
     * it at 109 beside "Off" at 110.
     */
    public void drawSoundMenu(Graphics graphics) {
        int originalCol = graphics.getColor();
        clearScreen(graphics, WHITE);
        graphics.setColor(255);
        graphics.drawString("Sound Setup", 56, 70, ANCHOR);
        graphics.setFont(smallFont);
        graphics.drawString("", 84, 90, ANCHOR);
        graphics.drawString("Off", 84, 110, ANCHOR);
        graphics.drawImage(cursorImage, 38, 49 + 20 * soundMenuCursor + 40, ANCHOR);
        graphics.setColor(originalCol);
    }

    /**
     * Calls computeSlot first so the Dish updates the side and frame it reports, then draws
     * through mainGraphics at the item's slot.
     */
    public void drawFoodItem(Dish order) {
        order.computeSlot();
        drawFood(mainGraphics, order.lastIndex, order.recipeIndex, order.index, order.slot);
    }

    /**
     * Works like drawReputationDigits, at x 92 and 100 on the grill panel. orderTimeLeft of 18
     * draws 1 at 92 and 8 at 100.
     */
    public void drawTimeLeftDigits(Graphics graphics, int value) {
        int temp = value;
        if (temp > 9) {
            temp = temp / 10;
            drawImagePart(graphics, 92, 55, digitsImage, temp * 8, 0, 8, 7);
            temp = value % 10;
            if (temp == 0) {
                drawImagePart(graphics, 100, 55, digitsImage, 0, 0, 8, 7);
            } else {
                drawTimeLeftDigits(graphics, temp);
            }
            return;
        }
        drawImagePart(graphics, 100, 55, digitsImage, temp * 8, 0, 8, 7);
    }

    public void drawEmpty(Graphics graphics) {
    }

    /**
     * Shows the rank earned at the promotion thresholds 2000, 4000 and 8000. A score under 2000
     * leaves the text empty.
     */
    public void drawPassScreen(Graphics graphics) {
        passImage = loadImageIfMissing(passImage, "pass");
        graphics.drawImage(passImage, 24, 40, ANCHOR);
        String titleText = "";
        if (score >= 2000 && score < 4000) {
            titleText = "junior chef";
        } else if (score >= 4000 && score < 8000) {
            titleText = "senior chef";
        } else if (score >= 8000) {
            titleText = "master chef";
        }
        graphics.setFont(smallFont);
        graphics.setColor(16711680);
        graphics.drawString(titleText, 64, 134, ANCHOR);
    }

    /**
     * Shows the rank regained, using the same thresholds as drawPassScreen, over the restaurant
     * background with the customer's second frame.
     */
    public void drawRetrievedScreen(Graphics graphics) {
        loadOrderBackgroundImages();
        graphics.drawImage(backgroundImage, 24, 40, ANCHOR);
        graphics.drawImage(overlayImage, 24, 40, ANCHOR);
        switch (difficulty) {
            case 0:
                drawImagePart(graphics, 123, 73, moodImage, 0, 0, 16, 25);
                break;
            case 1:
                drawImagePart(graphics, 118, 73, moodImage, 16, 0, 24, 25);
                break;
            case 2:
                drawImagePart(graphics, 114, 64, moodImage, 40, 0, 36, 25);
                break;
            default:
                break;
        }
        drawScore(graphics, score);
        drawImagePart(graphics, 66, 78, customerImage, 48, 0, 48, 64);
        String titleText = "Retrieved";
        if (score >= 2000 && score < 4000) {
            titleText = (new StringBuffer()).append(titleText).append("junior chef").toString();
        } else if (score >= 4000 && score < 8000) {
            titleText = (new StringBuffer()).append(titleText).append("senior chef").toString();
        } else if (score >= 8000) {
            titleText = (new StringBuffer()).append(titleText).append("master chef").toString();
        }
        String fullTitle = (new StringBuffer()).append(titleText).append("title").toString();
        graphics.setFont(smallFont);
        graphics.drawString(fullTitle, (128 - smallFont.stringWidth(fullTitle)) / 2 + 24, 142, ANCHOR);
    }

    /**
     * Opens the store without creating it to test whether it exists. Only
     * RecordStoreNotFoundException counts as missing; any other failure still returns true.
     */
    public boolean hasRecordStore(String recordName) {
        boolean hasRecord = true;
        try {
            recordStore = RecordStore.openRecordStore(recordName, false);
            recordStore.closeRecordStore();
        } catch (RecordStoreNotFoundException e) {
            hasRecord = false;
        } catch (Exception e) {
        }
        return hasRecord;
    }

    /**
     * Starts a round at the current difficulty without touching score or reputation. resetState
     * sets showingWelcome and firstCustomer, and they are turned off after it, so no welcome is
     * shown and the first order comes after 500 ms.
     */
    public void startLevel() {
        releaseBackgroundImages();
        spriteIndex = 0;
        lastBonus = 0;
        orderTimeoutMs = 40000 - 10000 * difficulty;
        if (orders != null) {
            orders.removeAllElements();
        } else {
            orders = new Vector();
        }
        resetState();
        showingWelcome = false;
        firstCustomer = false;
        loadProgressImages();
        controller.state = GameThread.STATE_GRILL;
    }

    /**
     * After a pass screen, a nonzero difficulty starts the next round directly like startLevel.
     * Difficulty 0 resets to the main menu with starting values; checkPromotion sets it after 8000
     * points on the top level.
     */
    public void continueAfterPass() {
        releaseBackgroundImages();
        passImage = null;
        if (difficulty != 0) {
            spriteIndex = 0;
            lastBonus = 0;
            orderTimeoutMs = 40000 - 10000 * difficulty;
            if (orders != null) {
                orders.removeAllElements();
            } else {
                orders = new Vector();
            }
            resetState();
            showingWelcome = false;
            firstCustomer = false;
            loadProgressImages();
            controller.state = GameThread.STATE_GRILL;
        } else {
            initLevel();
            resetState();
            loadMenuImages();
            menuActive = true;
            controller.state = GameThread.STATE_MAIN_MENU;
        }
    }

    /**
     * Builds a Dish for recipe food from the current customer's wishes, puts it in the first free
     * slot and charges column 0 of its recipe row to the score.
     */
    public void putOrder(byte food) {
        Dish foodOrder = new Dish(food);
        foodOrder.wantedSpice = pepperiness;
        // taste 1 keeps the recipe's column 3 as the reference, while 0 lowers it by one and 2
        // raises it by one. Recipe 0 under taste 0 gets 0 instead.
        switch (taste) {
            case 0:
                if (foodOrder.recipeIndex == 0) {
                    foodOrder.reference = 0;
                } else {
                    foodOrder.reference = (byte) (Dish.recipeTable[food][3] - 1);
                }
                break;
            case 1:
                foodOrder.reference = (byte) Dish.recipeTable[food][3];
                break;
            case 2:
                foodOrder.reference = (byte) (Dish.recipeTable[food][3] + 1);
                break;
            default:
                break;
        }
        foodOrder.ovenType = cookDegree;
        if (pepperiness != 0) {
            foodOrder.spiceWanted = true;
        }
        // Any taste other than the recipe's default marks the Dish as sampleReady.
        if (taste != 1) {
            foodOrder.sampleReady = true;
        }
        // take the first free grill slot
        for (byte i = 0; i < 6; i++) {
            if (grillSlots[i] == -1) {
                grillSlots[i] = 0;
                foodOrder.lastIndex = i;
                break;
            }
        }
        // The charge applies even when all six slots are taken and no slot was assigned.
        score -= Dish.recipeTable[food][0];
        foodOrder.customerKind = customerKind;
        foodOrder.orderNumber = orderCounter;
        orders.addElement(foodOrder);
    }

    /**
     * Replaces the current customer with a random one: it charges unplaced items of an unfinished
     * order, draws items and wishes, builds the dialog lines and bumps orderCounter.
     */
    public void generateOrder() {
        customerWaiting = false;
        // items of the previous order that were never cooked are still charged
        if (!orderFinished) {
            if (ingredientCount == 1) {
                score -= Dish.recipeTable[firstIngredient][0];
            } else if (ingredientCount == 2) {
                if (firstIngredient != -1) {
                    score -= Dish.recipeTable[firstIngredient][0];
                }
                if (secondIngredient != -1) {
                    score -= Dish.recipeTable[secondIngredient][0];
                }
            }
            firstIngredient = -1;
            secondIngredient = -1;
        }
        dialogLineCount = 0;
        // randomBelow(6) returns 0 to 5, one for each of the six customer phrases.
        int randNum = randomBelow(6);
        if (difficulty == 0) {
            ingredientCount = 1;
        } else if (difficulty == 1) {
            ingredientCount = (byte) (randomBelow(2) + 1);
        } else {
            ingredientCount = 2;
        }
        firstIngredient = (byte) (randomBelow(9));
        // A second item is always drawn, even for one-item orders, where ingredientCount alone
        // decides that it is ignored.
        secondIngredient = (byte) (randomBelow(9));
        cookDegree = (byte) (randomBelow(3));
        taste = (byte) (randomBelow(3));
        pepperiness = (byte) (randomBelow(3));
        customerKind = (byte) (randomBelow(3));

        dialogLine1 = customerPhrases[randNum];
        System.out.println((new StringBuffer()).append("word:= ").append(randNum).append(" kind_1:=").append(firstIngredient).append(" kind_2:=").append(secondIngredient).append(" degree:= ").append(cookDegree).append(" taste:= ").append(taste).append(" peppery:= ").append(pepperiness).toString());
        String ingredientString;
        if (ingredientCount == 1) {
            ingredientString = (new StringBuffer()).append("1 ").append(ingredientNames[firstIngredient]).toString();
            dialogLine2 = ingredientString;
            dialogLineCount = 2;
        } else {
            if (firstIngredient == secondIngredient) {
                ingredientString = (new StringBuffer()).append("2 ").append(ingredientNames[firstIngredient]).toString();
                dialogLine2 = ingredientString;
                dialogLineCount = 2;
            } else {
                ingredientString = (new StringBuffer()).append("1 ").append(ingredientNames[firstIngredient]).toString();
                dialogLine2 = ingredientString;
                ingredientString = (new StringBuffer()).append("1 ").append(ingredientNames[secondIngredient]).toString();
                dialogLine3 = ingredientString;
                dialogLineCount = 3;
            }
        }
        switch (cookDegree) {
            case 0:
                switch (dialogLineCount) {
                    case 2:
                        ingredientString = "a little undercooked";
                        dialogLine3 = ingredientString;
                        break;
                    case 3:
                        ingredientString = "a little undercooked";
                        dialogLine4 = ingredientString;
                        break;
                }
                dialogLineCount++;
                break;
            case 2:
                switch (dialogLineCount) {
                    case 2:
                        ingredientString = " a little tough      ";
                        dialogLine3 = ingredientString;
                        break;
                    case 3:
                        ingredientString = " a little tough      ";
                        dialogLine4 = ingredientString;
                        break;
                }
                dialogLineCount++;
                break;
        }
        switch (taste) {
            case 0:
                switch (dialogLineCount) {
                    case 2:
                        ingredientString = " a little bland      ";
                        dialogLine3 = ingredientString;
                        break;
                    case 3:
                        ingredientString = " a little bland      ";
                        dialogLine4 = ingredientString;
                        break;
                    case 4:
                        ingredientString = " a little bland      ";
                        dialogLine5 = ingredientString;
                        break;
                }
                dialogLineCount++;
                break;
            case 2:
                switch (dialogLineCount) {
                    case 2:
                        ingredientString = " a little salty      ";
                        dialogLine3 = ingredientString;
                        break;
                    case 3:
                        ingredientString = " a little salty      ";
                        dialogLine4 = ingredientString;
                        break;
                    case 4:
                        ingredientString = " a little salty      ";
                        dialogLine5 = ingredientString;
                        break;
                }
                dialogLineCount++;
                break;
        }
        switch (pepperiness) {
            case 1:
                switch (dialogLineCount) {
                    case 2:
                        ingredientString = " a little spicy      ";
                        dialogLine3 = ingredientString;
                        break;
                    case 3:
                        ingredientString = " a little spicy      ";
                        dialogLine4 = ingredientString;
                        break;
                    case 4:
                        ingredientString = " a little spicy      ";
                        dialogLine5 = ingredientString;
                        break;
                    case 5:
                        ingredientString = " a little spicy      ";
                        dialogLine6 = ingredientString;
                        break;
                }
                dialogLineCount++;
                break;
            case 2:
                switch (dialogLineCount) {
                    case 2:
                        ingredientString = " very spicy          ";
                        dialogLine3 = ingredientString;
                        break;
                    case 3:
                        ingredientString = " very spicy          ";
                        dialogLine4 = ingredientString;
                        break;
                    case 4:
                        ingredientString = " very spicy          ";
                        dialogLine5 = ingredientString;
                        break;
                    case 5:
                        ingredientString = " very spicy          ";
                        dialogLine6 = ingredientString;
                        break;
                }
                dialogLineCount++;
                break;
        }
        dialogLine = 0;
        orderFinished = false;
        // The next putOrder stamps this new number into every item of the order, which keeps them
        // grouped in drawOrderList.
        orderCounter++;
    }

    public long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Resets cursors, pages, timers and the round flags and frees all six slots. It does not touch
     * score, reputation, difficulty or the orders vector.
     */
    public void resetState() {
        mainMenuCursor = 0;
        unusedCursor = 0;
        shelfCursor = 0;
        pauseMenuCursor = 0;
        soundMenuCursor = 0;
        difficultyCursor = 0;
        helpMenuCursor = 0;
        howToPageIndex = 0;
        foodIndex = 0;
        keyInfoPage = 0;
        for (int i = 0; i < 6; i++) {
            grillSlots[i] = -1;
        }
        selectedSlot = 0;
        infoPage = 0;
        timerAccumulator = 0L;
        frameStartTime = 0L;
        elapsedTime = 0L;
        stateStartTime = 0L;
        lastFlipTime = 0L;
        spriteIndex = 0;
        lastBonus = 0;
        orderCounter = 0;
        showingWelcome = true;
        this.firstTick = true;
        firstCustomer = true;
    }

    /**
     * Drops one level when the score falls below 1800 on level 1 or 3600 on level 2. Those limits
     * are lower than the promotion limits, so level 1 at 1900 points stays.
     */
    public boolean checkDemotion() {
        boolean demoted = false;
        switch (difficulty) {
            case 1:
                if (score < 1800) {
                    difficulty = 0;
                    demoted = true;
                }
                break;
            case 2:
                if (score < 3600) {
                    difficulty = 1;
                    demoted = true;
                }
                break;
            default:
                break;
        }
        return demoted;
    }

    /**
     * Raises the level at 2000 points on level 0 and 4000 on level 1. At 8000 on level 2 it wraps
     * back to level 0, which continueAfterPass treats as the end of the game.
     */
    public boolean checkPromotion() {
        boolean promoted = false;
        switch (difficulty) {
            case 0:
                if (score >= 2000) {
                    difficulty = 1;
                    promoted = true;
                }
                break;
            case 1:
                if (score >= 4000) {
                    difficulty = 2;
                    promoted = true;
                }
                break;
            case 2:
                if (score >= 8000) {
                    difficulty = 0;
                    promoted = true;
                }
                break;
            default:
                break;
        }
        return promoted;
    }

    /**
     * Sets the starting score and seconds for the current level, with 1000, 2000 or 4000 points
     * and 40, 30 or 20 seconds. It also resets reputation to 50 and empties the orders.
     */
    void initLevel() {
        switch (difficulty) {
            case 0:
                score = 1000;
                orderTimeLeft = 40;
                break;
            case 1:
                score = 2000;
                orderTimeLeft = 30;
                break;
            case 2:
                score = 4000;
                orderTimeLeft = 20;
                break;
            default:
                break;
        }
        showingWelcome = true;
        spriteIndex = 0;
        lastBonus = 0;
        orderTimeoutMs = 40000 - 10000 * difficulty;
        if (orders != null) {
            orders.removeAllElements();
        } else {
            orders = new Vector();
        }
        orderCounter = 0;
        reputation = 50;
        juniorPassPending = true;
        seniorPassPending = true;
        masterPassPending = true;
    }

    /**
     * All key handling is done by the controller, which must be set before the first key press.
     */
    protected void keyPressed(int keyCode) {
        controller.handleKey(keyCode);
    }

    /**
     * Loads the menu box and cursor if they were released. Every menu screen draws both.
     */
    public void loadMenuImages() {
        menuBackground = loadImageIfMissing(menuBackground, "");
        cursorImage = loadImageIfMissing(cursorImage, "");
    }

    public void reloadMenuImages() {
        menuBackground = loadImageIfMissing(menuBackground, "");
        cursorImage = loadImageIfMissing(cursorImage, "");
    }

    /**
     * Loads all nine food images and the panel. drawFoodInfo cuts its icons for pages 9 to 11 from
     * that panel.
     */
    public void loadFoodImages() {
        for (int i = 0; i < 9; i++) {
            foodImages[i] = loadImageIfMissing(foodImages[i], (new StringBuffer()).append("food").append(i).toString());
        }
        panelImage = loadImageIfMissing(panelImage, "panel");
    }

    /**
     * Loads the images the shelf screen needs: the nine foods, the shelf and the hint box.
     */
    public void loadShelfImages() {
        for (int i = 0; i < 9; i++) {
            foodImages[i] = loadImageIfMissing(foodImages[i], (new StringBuffer()).append("food").append(i).toString());
        }
        shelfImage = loadImageIfMissing(shelfImage, "shelf");
        explainImage = loadImageIfMissing(explainImage, "explain");
    }

    /**
     * Loads the restaurant background set that drawLostTitle and drawRetrievedScreen draw from.
     */
    public void loadOrderBackgroundImages() {
        backgroundImage = loadImageIfMissing(backgroundImage, "backg");
        overlayImage = loadImageIfMissing(overlayImage, "");
        moodImage = loadImageIfMissing(moodImage, "");
        customerImage = loadImageIfMissing(customerImage, "");
    }

    /**
     * Always reloads the three grill images, unlike loadImageIfMissing. A failure is ignored and
     * skips the loads after it.
     */
    public void loadProgressImages() {
        try {
            shelfBackImage = Image.createImage("/images/shelfbackg.png");
            panelImage = Image.createImage("/images/panel.png");
            progressImage = Image.createImage("/images/progress.png");
        } catch (Exception e) {
        }
    }

    /**
     * Loads the three customer sprite sheets that drawOrderList picks from by kind.
     */
    public void loadCustomerImage() {
        customerImage = loadImageIfMissing(customerImage, "");
        girlImage = loadImageIfMissing(girlImage, "girl");
        thirdCustomerImage = loadImageIfMissing(thirdCustomerImage, "");
    }

    // paint draws the screen that belongs to the controller's current state
    protected void paint(Graphics graphics) {
        // Draws one frame for the current controller state, into the back buffer when there is
        // one. Several states also change controller.state, so each paint both draws and moves the
        // game on.
        Graphics screenGraphics = graphics;
        if (backBuffer != null) {
            graphics = backBuffer.getGraphics();
        }
        mainGraphics = graphics;
        switch (controller.state) {
            // Shows the intro logo for one second, then drops it, loads the splash image and moves
            // to the loading state.
            case GameThread.STATE_INIT:
                needsRedraw = true;
                drawIntroLogo(graphics);
                if (timerPending) {
                    timerPending = false;
                    timerAccumulator = System.currentTimeMillis();
                }
                frameStartTime = System.currentTimeMillis();
                elapsedTime = frameStartTime - timerAccumulator;
                if (elapsedTime > 1000L) {
                    logoImage = null;
                    System.gc();
                    timerAccumulator = 0L;
                    timerPending = true;
                    elapsedTime = 0L;
                    frameStartTime = 0L;
                    try {
                        splashImage = Image.createImage("/images/qq.png");
                    } catch (Exception e) {
                    }
                    controller.state = GameThread.STATE_LOADING;
                }
                break;
            // Shows the splash for one second, then loads the start image and records
            // stateStartTime, which the start-logo state times against.
            case GameThread.STATE_LOADING:
                drawLoadingScreen(graphics);
                if (timerPending) {
                    timerPending = false;
                    timerAccumulator = System.currentTimeMillis();
                }
                frameStartTime = System.currentTimeMillis();
                elapsedTime = frameStartTime - timerAccumulator;
                if (elapsedTime > 1000L) {
                    timerAccumulator = 0L;
                    timerPending = true;
                    elapsedTime = 0L;
                    frameStartTime = 0L;
                    splashImage = null;
                    System.gc();
                    try {
                        startImage = Image.createImage("/images/start.png");
                    } catch (Exception e) {
                    }
                    stateStartTime = currentTime();
                    controller.state = GameThread.STATE_START_LOGO;
                }
                break;
            case GameThread.STATE_START_LOGO:
                if (currentTime() - stateStartTime < 2000L) {
                    drawStartLogo(graphics);
                    break;
                }
                startImage = null;
                System.gc();
                loadMenuImages();
                menuActive = true;
                controller.state = GameThread.STATE_MAIN_MENU;
                break;
            case GameThread.STATE_MAIN_MENU:
                needsRedraw = true;
                drawMainMenu(graphics);
                break;
            case GameThread.STATE_GAME_INTRO:
                drawHelpPage(graphics);
                break;
            case GameThread.STATE_GRILL:
                // A score of zero or less ends the game at once, going through the two-second
                // failure screen.
                if (score <= 0) {
                    stateStartTime = currentTime();
                    playServeSound();
                    controller.state = GameThread.STATE_FAILURE;
                    break;
                }
                if (this.firstTick) {
                    this.firstTick = false;
                    timerAccumulator = 0L;
                    frameStartTime = currentTime();
                } else {
                    // Adds the length of the last frame to the grill timer. On difficulty 1 with
                    // 12400 ms gathered, orderTimeLeft becomes 30 - 12 = 18 further down.
                    elapsedTime = currentTime() - frameStartTime;
                    timerAccumulator += elapsedTime;
                    if (firstCustomer) {
                        if (timerAccumulator > 500L) {
                            firstCustomer = false;
                            timerAccumulator = 0L;
                            System.out.println("the first customer");
                            generateOrder();
                            stateStartTime = currentTime();
                            playAlertSound();
                            controller.state = GameThread.STATE_CUSTOMER;
                        }
                    } else if (timerAccumulator + elapsedTime > orderTimeoutMs) {
                        if (!isFull()) {
                            timerAccumulator = 0L;
                            System.out.println("new customer");
                            generateOrder();
                            controller.state = GameThread.STATE_CUSTOMER;
                        }
                    } else if (timerAccumulator + elapsedTime >= orderTimeoutMs - 1000) {
                        // the customer has waited too long for unserved items
                        if (!customerWaiting) {
                            if (ingredientCount == 1) {
                                if (firstIngredient != -1) {
                                    elapsedTime = currentTime() - frameStartTime;
                                    timerAccumulator += elapsedTime;
                                    reputation -= 5;
                                    controller.state = GameThread.STATE_TOO_SLOW;
                                }
                            } else if (firstIngredient != -1 || secondIngredient != -1) {
                                elapsedTime = currentTime() - frameStartTime;
                                timerAccumulator += elapsedTime;
                                reputation -= 5;
                                controller.state = GameThread.STATE_TOO_SLOW;
                            }
                        }
                    } else if (ingredientCount == 1 && firstIngredient != -1) {
                        if (difficulty == 0) {
                            orderTimeLeft = 40 - (int) ((timerAccumulator + elapsedTime) / 1000L);
                        } else if (difficulty == 1) {
                            orderTimeLeft = 30 - (int) ((timerAccumulator + elapsedTime) / 1000L);
                        } else if (difficulty == 2) {
                            orderTimeLeft = 20 - (int) ((timerAccumulator + elapsedTime) / 1000L);
                        }
                    } else if (ingredientCount == 2 && (firstIngredient != -1 || secondIngredient != -1)) {
                        if (difficulty == 0) {
                            orderTimeLeft = 40 - (int) ((timerAccumulator + elapsedTime) / 1000L);
                        } else if (difficulty == 1) {
                            orderTimeLeft = 30 - (int) ((timerAccumulator + elapsedTime) / 1000L);
                        } else if (difficulty == 2) {
                            orderTimeLeft = 20 - (int) ((timerAccumulator + elapsedTime) / 1000L);
                        }
                    }
                    frameStartTime = currentTime();
                }
                drawGameScreen(graphics);
                break;
            case GameThread.STATE_PAUSE_SCREEN:
                drawPauseImage(graphics);
                break;
            case GameThread.STATE_SOUND_SETUP:
                needsRedraw = true;
                drawSoundMenu(graphics);
                break;
            case GameThread.STATE_FAILURE:
                // Shows the failure image for two seconds, then resets the level and state and
                // goes to the main menu.
                if (currentTime() - stateStartTime < 2000L) {
                    drawFailure(graphics);
                    break;
                }
                failureImage = null;
                System.gc();
                initLevel();
                resetState();
                loadMenuImages();
                menuActive = true;
                controller.state = GameThread.STATE_MAIN_MENU;
                break;
            case GameThread.STATE_PAUSE_MENU:
                drawPauseMenu(graphics);
                break;
            case GameThread.STATE_SHELF:
                drawShelf(graphics);
                break;
            case GameThread.STATE_MONEY_CHANGE:
                drawMoneyChange(graphics);
                break;
            case GameThread.STATE_CUSTOMER:
                // The customer screen does not use the grill images, so they are released before
                // drawing it.
                releaseProgressImages();
                if (showingWelcome) {
                    if (currentTime() - stateStartTime < 2000L) {
                        drawCustomerScreen(graphics);
                        break;
                    }
                    // After the two-second welcome, the screen's images are dropped and the grill
                    // images reloaded before returning to the grill.
                    showingWelcome = false;
                    backgroundImage = null;
                    overlayImage = null;
                    moodImage = null;
                    dialogImage = null;
                    thumbImage = null;
                    customerImage = null;
                    System.gc();
                    loadProgressImages();
                    controller.state = GameThread.STATE_GRILL;
                    break;
                }
                drawCustomerScreen(graphics);
                break;
            case GameThread.STATE_PASS:
                drawPassScreen(graphics);
                break;
            case GameThread.STATE_LOST:
                drawLostTitle(graphics);
                break;
            case GameThread.STATE_DIFFICULTY:
                drawDifficultyMenu(graphics);
                break;
            case GameThread.STATE_RETRIEVED:
                drawRetrievedScreen(graphics);
                break;
            case GameThread.STATE_HELP_MENU:
                drawHelpMenu(graphics);
                break;
            case GameThread.STATE_FOOD_INFO:
                drawFoodInfo(graphics);
                break;
            case GameThread.STATE_KEY_INFO:
                drawKeyInfo(graphics);
                break;
            case GameThread.STATE_TOO_SLOW:
                releaseProgressImages();
                drawTooSlowScreen(graphics);
                break;
            case GameThread.STATE_ORDER_LIST:
                drawOrderList(graphics);
                break;
            case GameThread.STATE_HOW_TO_PLAY:
                drawHowToPlay(graphics);
                break;
            case GameThread.STATE_SUPPORT:
                drawSupportPage(graphics);
                break;
            case GameThread.STATE_ABOUT:
                drawBlankPage(graphics);
                break;
            default:
                break;
        }
        // Copies the finished back-buffer frame to the screen in one call.
        if (graphics != screenGraphics) {
            screenGraphics.drawImage(backBuffer, 0, 0, ANCHOR);
        }
    }

    public void playReadySound() {
        playTone(new byte[]{});
    }

    public void playServeSound() {
        playTone(new byte[]{});
    }

    public void playKeySound() {
        playTone(new byte[]{});
    }

    /**
     * Does nothing while sound is off. Otherwise it releases the previous Sound before making a
     * new one, so only one Sound is held at a time.
     */
    private void playTone(byte[] tone) {
        if (soundEnabled) {
            if (sound != null) {
                sound.release();
            }
            sound = new Sound(tone, 1);
            sound.play(1);
        }
    }

    public void playAlertSound() {
        playTone(new byte[]{});
    }

    public void playOrderSound() {
        playTone(new byte[]{});
    }

    public void playPassSound() {
        playTone(new byte[]{});
    }

    public void playLostSound() {
        playTone(new byte[]{});
    }

    /**
     * Returns a value from 0 to bound - 1. Java's % keeps the sign of nextInt, and abs folds
     * negative remainders onto the positive range.
     */
    private int randomBelow(int bound) {
        return abs(random.nextInt() % bound);
    }

    /**
     * Restores difficulty, score and reputation from the store. Any exception is printed, and the
     * timeout and orders are reset with whatever values were read.
     */
    public void loadSaveData() {
        try {
            recordStore = RecordStore.openRecordStore("cook_2", false);
            if (recordStore != null) {
                readRecords();
            }
            // record 1 holds the difficulty digit followed by the score
            difficulty = (byte) (saveRecords[0][0] - 48);
            String s = (new String(saveRecords[0])).trim();
            if (s.length() == 1) {
                score = 1000;
            } else {
                score = Integer.parseInt(s.substring(1, s.length()));
            }
            reputation = Integer.parseInt(new String(saveRecords[1]));
            System.out.println(reputation);
            System.out.println(score);
            recordStore.closeRecordStore();
            recordStore = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        spriteIndex = 0;
        lastBonus = 0;
        orderTimeoutMs = 40000 - 10000 * difficulty;
        if (orders != null) {
            orders.removeAllElements();
        } else {
            orders = new Vector();
        }
    }

    /**
     * Copies records into saveRecords[rec] from ID rec + 1. The loop stops one short of
     * getNumRecords, so with the eleven records made at first run it reads IDs 1 to 10.
     */
    public void readRecords() {
        try {
            for (int rec = 0; rec < recordStore.getNumRecords() - 1; rec++) {
                this.saveRecords[rec] = recordStore.getRecord(rec + 1);
            }
        } catch (Exception localException) {
        }
    }

    /**
     * Drops the nine food images and the panel so the collector can reclaim them. Draw code
     * reloads them lazily when needed.
     */
    public void releasePanelImages() {
        for (int i = 0; i < 9; i++) {
            foodImages[i] = null;
        }
        panelImage = null;
        System.gc();
    }

    /**
     * Drops the food, shelf and hint images that loadShelfImages loads.
     */
    public void releaseShelfImages() {
        for (int i = 0; i < 9; i++) {
            foodImages[i] = null;
        }
        shelfImage = null;
        explainImage = null;
        System.gc();
    }

    /**
     * Drops the background set that loadOrderBackgroundImages loads, including the customer image.
     */
    public void releaseBackgroundImages() {
        backgroundImage = null;
        overlayImage = null;
        moodImage = null;
        customerImage = null;
        System.gc();
    }

    /**
     * Drops the menu box and cursor. loadMenuImages brings them back before any menu is drawn.
     */
    public void releaseMenuImages() {
        menuBackground = null;
        cursorImage = null;
        System.gc();
    }

    public void releaseCursorImage() {
        cursorImage = null;
        System.gc();
    }

    /**
     * Drops the three grill images. The customer and too-slow states call this before drawing.
     */
    public void releaseProgressImages() {
        shelfBackImage = null;
        panelImage = null;
        progressImage = null;
        System.gc();
    }

    /**
     * Drops all three customer sprite sheets that loadCustomerImage holds.
     */
    public void releaseCustomerImages() {
        customerImage = null;
        girlImage = null;
        thirdCustomerImage = null;
        System.gc();
    }

    /**
     * Frees the selected slot, then scores the first Dish sitting in it. If no Dish matches, only
     * the slot is freed and no result fields change.
     */
    public void serve() {
        grillSlots[selectedSlot] = -1;
        int i = 0;
        while (i < orders.size()) {
            Dish order = (Dish) orders.elementAt(i);
            if (order.lastIndex != selectedSlot) {
                i++;
                continue;
            }
            order.lastIndex = -1;
            System.out.println(reputation);
            // Earnings scale with reputation in steps of five points. A grade of 100 at reputation
            // 57 earns 100 * 11 / 10 = 110, using integer division.
            int grade = order.evaluateDish(difficulty);
            score += grade * (reputation / 5) / 10;
            lastEarned = grade * (reputation / 5) / 10;
            // resultRating, resultText and resultCode are static fields of Dish, read here right
            // after evaluateDish has run for this item.
            lastBonus = Dish.resultRating;
            // Rating 0 always adds 5. The other ratings change reputation by less, or lower it, on
            // higher levels: rating 1 adds 4, 3 or 1 and rating 2 removes 2, 3 or 4.
            switch (lastBonus) {
                case 0:
                    reputation += 5;
                    break;
                case 1:
                    switch (difficulty) {
                        case 0:
                            reputation += 4;
                            break;
                        case 1:
                            reputation += 3;
                            break;
                        case 2:
                            reputation += 1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (difficulty) {
                        case 0:
                            reputation -= 2;
                            break;
                        case 1:
                            reputation -= 3;
                            break;
                        case 2:
                            reputation -= 4;
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch (difficulty) {
                        case 0:
                            reputation += 0;
                            break;
                        case 1:
                            reputation -= 1;
                            break;
                        case 2:
                            reputation -= 2;
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    switch (difficulty) {
                        case 0:
                            reputation += 2;
                            break;
                        case 1:
                            reputation += 1;
                            break;
                        case 2:
                            reputation += 0;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // keep the reputation between 5 and 99
            if (reputation > 99) {
                reputation = 99;
            } else if (reputation < 5) {
                reputation = 5;
            }
            expectedPrice = Dish.recipeTable[order.recipeIndex][0];
            System.out.println((new StringBuffer()).append("grade:=").append(order.evaluateDish(difficulty)).toString());
            System.out.println((new StringBuffer()).append("reputation_value:=").append(reputation).toString());
            feedbackText = Dish.resultText;
            spriteIndex = Dish.resultCode;
            customerLook = order.customerKind;
            order = null;
            System.gc();
            // Only one Dish is served per call.
            break;
        }
    }

    /**
     * Turns over the first Dish in the selected slot, if the slot is taken; nothing happens on an
     * empty slot.
     */
    public void flipFood() {
        if (grillSlots[selectedSlot] != -1) {
            for (int i = 0; i < orders.size(); i++) {
                Dish order = (Dish) orders.elementAt(i);
                if (order.lastIndex == selectedSlot) {
                    order.toggleSide();
                    order = null;
                    System.gc();
                    return;
                }
            }
        }
    }

    /**
     * Draws the whole image mirrored horizontally at x, y, one clipped pixel column per pass like
     * drawTiledImage, then restores the clip to the full canvas.
     */
    public void drawTiledBackground(Image image, Graphics graphics, int x, int y) {
        try {
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            for (int i = 0; i < imageWidth + 1; i++) {
                graphics.setClip(x + i, y, 1, imageHeight);
                graphics.drawImage(image, -imageWidth + i * 2 + x, y, ANCHOR);
                graphics.setClip(x, y, imageWidth, imageHeight);
            }
            graphics.setClip(0, 0, getWidth(), getHeight());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes record 1 as the level digit followed by the score and record 2 as the reputation.
     * Level 2 with 4300 points stores "24300", which loadSaveData splits back apart.
     */
    public void saveGame() {
        try {
            recordStore = RecordStore.openRecordStore("cook_2", false);
            String scoreRecord = (new StringBuffer()).append(difficulty).append(Integer.toString(score)).toString();
            String reputationRecord = Integer.toString(reputation);
            writeRecord(1, scoreRecord);
            writeRecord(2, reputationRecord);
            recordStore.closeRecordStore();
            recordStore = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts a width by height region at srcX, srcY out of a sprite sheet by clipping to the target
     * rectangle and shifting the whole image. It restores a full-screen clip afterwards.
     */
    private void drawImagePart(Graphics graphics, int x, int y, Image image, int srcX, int srcY, int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, ANCHOR);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Must be called before the first paint or key press, since both read this controller.
     */
    public void setController(GameThread controller2) {
        controller = controller2;
    }

    public void setMidlet(CookManMIDlet midlet2) {
        midlet = midlet2;
    }

    /**
     * Overwrites record ID i with the string's bytes in the platform default encoding. It needs
     * recordStore to be open, and errors are printed rather than thrown.
     */
    public void writeRecord(int i, String record) {
        byte rec[] = record.getBytes();
        try {
            recordStore.setRecord(i, rec, 0, rec.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the string as the next record ID and needs recordStore to be open. The constructor
     * relies on IDs coming out in call order.
     */
    public void addRecord(String record) {
        byte rec[] = record.getBytes();
        try {
            recordStore.addRecord(rec, 0, rec.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
