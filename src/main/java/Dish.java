/**
 * Scores one cooked dish against a row of recipeTable. While cooking, the caller switches between
 * two sides with toggleSide and, on the current side, adds to values with addValue and to the hit
 * count with countHit; addSpice counts spice for the whole dish. evaluateDish then runs the oven,
 * heat and time checks. Each check starts from the recipe's full score in column 1, lowers it for
 * errors and records a state, and the lowest result wins. The verdict goes into shared static
 * fields, so each evaluation overwrites the previous one. computeSlot separately turns the current
 * side's value into a banded number.
 */
public class Dish
{
	/**
	 * One row per recipe, indexed by recipeIndex. Column 0 is the score applyTimeModifier uses at
	 * difficulty 2, column 1 is the full score, column 2 sets the bands for values, and column 3
	 * is the hit count expected on each side when sampleReady is false.
	 */
	public static int[][] recipeTable;
	/**
	 * These hold the last verdict from evaluateDish. resultCode is 0 for full score, 1 when every
	 * state is 2 but the score still fell, and 2 for a named fault. In that third case
	 * resultRating (2, 3 or 4) and resultText name the cause.
	 */
	public static String resultText;
	public static byte resultCode;
	public static byte resultRating;
	/**
	 * tasteState, cookState and timeState use 0 for over, 1 for under and 2 for within range. The
	 * constructor starts all three at 2.
	 */
	byte tasteState;
	byte spiceCount;
	/**
	 * wantedSpice is the spice target, and it is only compared when spiceWanted is true.
	 */
	byte wantedSpice;
	byte cookState;
	/**
	 * Per side, indexed by index (0 or 1): lastValues counts hits for the heat check, and values
	 * sums amounts for the oven check and computeSlot.
	 */
	byte[] lastValues;
	byte timeState;
	/**
	 * reference replaces column 3 as the per-side hit target when sampleReady is true.
	 */
	byte reference;
	int orderNumber;
	byte recipeIndex;
	byte index;
	boolean spiceWanted;
	boolean sampleReady;
	int[] values;
	/**
	 * ovenType picks the band of whole units that applyOvenModifier accepts: 8–9 for 0, exactly 10
	 * for 1, and 11–12 for 2.
	 */
	byte ovenType;
	byte lastIndex;
	byte slot;
	byte customerKind;

	public Dish(byte recipeIndex)
	{
		this.wantedSpice = 0;
		this.reference = 0;
		this.slot = 0;
		this.customerKind = 0;
		this.cookState = 2;
		this.tasteState = 2;
		this.timeState = 2;
        this.recipeIndex = recipeIndex;
        this.index = 0;
        this.spiceCount = 0;
        this.lastValues = new byte[2];
        this.spiceWanted = false;
        this.sampleReady = false;
        this.values = new int[2];
        this.lastIndex = -1;
    }

    public int abs(int value)
	{
        if (value < 0)
		{
            value = -1 * value;
        }
        return value;
    }

    public void addSpice()
	{
        ++this.spiceCount;
    }

    public void countHit()
	{
        ++this.lastValues[this.index];
    }

    public void addValue(int value)
	{
        this.values[this.index] += value;
    }

    /**
     * A mismatch of any size costs the same, because timeVariation only gates the penalty. With no
     * spice request, up to 2 additions are free. For recipe 0 (full score 50): difficulty 2 falls
     * to column 0, giving 30; difficulty 1 gives 50 - 10 = 40; difficulty 0 gives 50 - 10 = 40.
     */
    int applyTimeModifier(byte difficulty)
	{
        int timeModifier = Dish.recipeTable[this.recipeIndex][1];
        int timeVariation = 0;
        if (this.spiceWanted)
		{
            // With a spice request, the sign of the difference from it sets timeState. Without one,
            // more than 2 spice shakes sets timeState 1.
            timeVariation = this.abs(this.spiceCount - this.wantedSpice);
            if (this.spiceCount - this.wantedSpice > 0)
			{
                this.timeState = 0;
            }
			else if (this.spiceCount - this.wantedSpice < 0)
			{
                this.timeState = 1;
            }
        }
		else if (this.spiceCount > 2)
		{
            this.timeState = 1;
            timeVariation = 1;
        }
        if (timeVariation >= 1)
		{
            switch (difficulty)
			{
                case 2:
                {
                    timeModifier = Dish.recipeTable[this.recipeIndex][0];
                    break;
                }
                case 1:
                {
                    timeModifier -= timeModifier / 5;
                    break;
                }
                case 0:
                {
                    timeModifier -= 10;
                    break;
                }
            }
        }
        return timeModifier;
    }

    /**
     * Checks side 0, then side 1, against the target (reference or column 3). It stops at the
     * first side that is off, so the penalty applies at most once and tasteState describes that
     * side; if both sides match, tasteState ends at 2. For a full score of 50: difficulty 2 gives
     * 50 - 25 = 25, difficulty 1 gives 50 - 20 = 30, and difficulty 0 gives 50 - 10 = 40.
     */
    int applyHeatModifier(byte difficulty)
	{
        int heatModifier = Dish.recipeTable[this.recipeIndex][1];
        for (int i = 0; i < 2; ++i)
		{
            int heatChange = 0;
            if (this.sampleReady)
			{
                heatChange = this.abs(this.lastValues[i] - this.reference);
                if (this.lastValues[i] - this.reference > 0)
				{
                    this.tasteState = 0;
                }
				else if (this.lastValues[i] - this.reference < 0)
				{
                    this.tasteState = 1;
                }
				else
				{
                    this.tasteState = 2;
                }
            }
			else
			{
                heatChange = this.abs(this.lastValues[i] - Dish.recipeTable[this.recipeIndex][3]);
                if (this.lastValues[i] - Dish.recipeTable[this.recipeIndex][3] > 0)
				{
                    this.tasteState = 0;
                }
				else if (this.lastValues[i] - Dish.recipeTable[this.recipeIndex][3] < 0)
				{
                    this.tasteState = 1;
                }
				else
				{
                    this.tasteState = 2;
                }
            }
            if (heatChange >= 1)
			{
                switch (difficulty)
				{
                    case 2:
                    {
                        heatModifier -= heatModifier / 2;
                        break;
                    }
                    case 1:
                    {
                        heatModifier -= heatModifier / 5 * 2;
                        break;
                    }
                    case 0:
                    {
                        heatModifier -= heatModifier / 5;
                        break;
                    }
                }
                break;
            }
        }
        return heatModifier;
    }

    /**
     * Measures each side in units of a tenth of column 2. A side outside the allowed range scores
     * the whole dish 0 at once, with cookState giving the direction, and the other side is not
     * examined. A side inside the range but off its ovenType band costs 10 at difficulty 2 and 5
     * at difficulty 1, per side; difficulty 0 has no cost.
     */
    int applyOvenModifier(byte difficulty)
	{
        int ovenModifier = Dish.recipeTable[this.recipeIndex][1];
        int maxThreshold = Dish.recipeTable[this.recipeIndex][2];
        int baseUnit = maxThreshold / 10;
        for (int i = 0; i < 2; ++i)
		{
            // Recipe 0 example: column 2 is 300, so baseUnit is 30. A value above 360 sets
            // cookState 0, and one below 120 sets cookState 1.
            if (this.values[i] > baseUnit * 12)
			{
                this.cookState = 0;
                return 0;
            }
            if (this.values[i] < baseUnit * 4)
			{
                this.cookState = 1;
                return 0;
            }
            // Integer division: a value of 250 with baseUnit 30 gives quality 8, which is inside
            // the ovenType 0 band. In-band sides leave cookState untouched.
            int quality = this.values[i] / baseUnit;
            switch (this.ovenType)
			{
                case 2:
                {
                    if (quality >= 11 && quality < 13)
					{
                        continue;
                    }
                    switch (difficulty)
					{
                        case 2:
                        {
                            ovenModifier -= 10;
                            break;
                        }
                        case 1:
                        {
                            ovenModifier -= 5;
                            break;
                        }
                    }
                    continue;
                }
                case 1:
                {
                    if (quality > 9 && quality < 11)
					{
                        continue;
                    }
                    switch (difficulty)
					{
                        case 2:
                        {
                            ovenModifier -= 10;
                            break;
                        }
                        case 1:
                        {
                            ovenModifier -= 5;
                            break;
                        }
                    }
                    continue;
                }
                case 0:
                {
                    if (quality >= 8 && quality < 10)
					{
                        continue;
                    }
                    switch (difficulty)
					{
                        case 2:
                        {
                            ovenModifier -= 10;
                            break;
                        }
                        case 1:
                        {
                            ovenModifier -= 5;
                            break;
                        }
                    }
                    continue;
                }
            }
        }
        return ovenModifier;
    }

	int evaluateDish(byte difficulty)
	{
        // Clears the shared fields first, so no verdict from an earlier dish survives.
        Dish.resultText = "";
        Dish.resultCode = 0;
        Dish.resultRating = 0;
        // Arguments are evaluated left to right (oven, heat, then time), and each check sets its
        // state field, which the branches below read. An early 0 from the oven check still lets
        // the other two run.
        int closestEvaluation = this.min3(this.applyOvenModifier(difficulty), this.applyHeatModifier(difficulty), this.applyTimeModifier(difficulty));
        // Every check starts at column 1 and can only stay or drop, because column 0 is below
        // column 1 in every row. Matching column 1 therefore means no check cost anything.
        if (closestEvaluation == Dish.recipeTable[this.recipeIndex][1])
		{
            Dish.resultText = "Very tasty";
            Dish.resultCode = 0;
            Dish.resultRating = 0;
        }
		else if (this.cookState == 2 && this.timeState == 2 && this.tasteState == 2)
		{
            Dish.resultText = "Average taste";
            Dish.resultCode = 1;
            Dish.resultRating = 1;
        }
		else
		{
            // Only one cause is reported, checked in the order cook, taste, time, giving
            // resultRating 2, 3 or 4.
            Dish.resultCode = 2;
            if (this.cookState == 0)
			{
                Dish.resultText = Dish.resultText + "Singed";
                Dish.resultRating = 2;
            }
			else if (this.cookState == 1)
			{
                Dish.resultText = Dish.resultText + "Unbaked";
                Dish.resultRating = 2;
            }
			else if (this.tasteState == 0)
			{
                Dish.resultText = Dish.resultText + "Too salty";
                Dish.resultRating = 3;
            }
			else if (this.tasteState == 1)
			{
                Dish.resultText = Dish.resultText + "Tasteless";
                Dish.resultRating = 3;
            }
			else if (this.timeState == 0)
			{
                Dish.resultText = Dish.resultText + "Too spicy";
                Dish.resultRating = 4;
            }
			else if (this.timeState == 1)
			{
                Dish.resultText = Dish.resultText + "Not spicy";
                Dish.resultRating = 4;
            }
        }
        return closestEvaluation;
    }

    /**
     * Splits the current side's value into whole tenths of column 2 (plateIndex) and a remainder
     * graded 1–3 in hundredths. It then maps both to a number up to 50 and sets slot to 0, 1 or 2.
     * Recipe 0 (units 30 and 3): value 100 gives plateIndex 3, remainder 10, residual 2, result 11
     * and slot 0. Value 250 gives plateIndex 8, residual 2, result 26 and slot 1.
     */
    int computeSlot()
	{
        int value = this.values[this.index];
        int baseUnit = Dish.recipeTable[this.recipeIndex][2] / 10;
        int subUnit = Dish.recipeTable[this.recipeIndex][2] / 100;
        int plateIndex = value / baseUnit;
        int remainder = value % baseUnit;
        int residual = 0;
        if (remainder <= subUnit * 3)
		{
            residual = 1;
        }
		else if (remainder > subUnit * 3 && remainder <= subUnit * 6)
		{
            residual = 2;
        }
		else if (remainder > subUnit * 6 && remainder < baseUnit)
		{
            residual = 3;
        }
        int result;
        if (plateIndex < 4)
		{
            result = plateIndex * 3 + residual;
            this.slot = 0;
        }
		else if (plateIndex < 8 && plateIndex >= 4)
		{
            result = 12 + (plateIndex - 4) * 3 + residual;
            this.slot = 0;
        }
		else if (plateIndex >= 8 && plateIndex < 13)
		{
            this.slot = 1;
            result = 24 + (plateIndex - 8) * 3 + residual;
        }
		else if (plateIndex >= 13 && plateIndex < 17)
		{
            // This band steps by 2 per tenth instead of 3, so plateIndex 13 to 16 lands on 41 to
            // 49. Anything from 17 up is fixed at 50.
            this.slot = 2;
            result = 40 + (plateIndex - 13) * 2 + residual;
        }
		else
		{
            this.slot = 2;
            result = 50;
        }
        return result;
    }

    private int min3(int x, int y, int z)
	{
        int min = x;
        if (x < y)
		{
            if (x < z)
			{
                min = x;
            }
			else
			{
                min = z;
            }
        }
		else if (y < z)
		{
            min = y;
        }
		else
		{
            min = z;
        }
        return min;
    }

    /**
     * Flips index between 0 and 1, so countHit, addValue and computeSlot act on the other side.
     */
    public void toggleSide()
	{
        this.index = (byte)((this.index + 1) % 2);
    }

    static {
        // Nine rows, so recipeIndex must be 0–8; any other value throws
        // ArrayIndexOutOfBoundsException on first use.
        Dish.recipeTable = new int[][] { { 30, 50, 300, 0 }, { 70, 120, 800, 4 }, { 35, 60, 400, 2 }, { 60, 100, 600, 3 }, { 50, 80, 450, 3 }, { 35, 60, 250, 2 }, { 50, 80, 350, 2 }, { 30, 50, 500, 2 }, { 60, 100, 600, 3 } };
        Dish.resultText = "";
        Dish.resultCode = 0;
        Dish.resultRating = 0;
    }
}
