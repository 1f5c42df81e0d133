/*
 * Pins the calorie and distance formulas with worked numbers.
 */
package com.zensatix.shouhuan.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeviceCalculatorTest {

    @Test
    public void caloriesScaleWithHeightBandTimesStepsTimesWeight() {
        // (weight, height, steps) as the step and record screens pass them
        assertEquals(43.31f, DeviceCalculator.calculateCalories(25, 120, 3850), 1e-4);
        // With weight 50 and 4000 steps (200000), the results 100, 110 and 120 give factors of
        // 0.0005, 0.00055 and 0.0006 for heights 160, 175 and 195.
        assertEquals(100.0f, DeviceCalculator.calculateCalories(50, 160, 4000), 1e-4);
        assertEquals(110.0f, DeviceCalculator.calculateCalories(50, 175, 4000), 1e-4);
        assertEquals(120.0f, DeviceCalculator.calculateCalories(50, 195, 4000), 1e-4);
    }

    @Test
    public void distanceInKilometresKeepsTwoDecimals() {
        // 3850 × 50 = 192500, and divided by 100000 that is 1.925, which comes back as 1.92.
        assertEquals(1.92f, DeviceCalculator.calculateDistance(3850, 50), 1e-4);
    }
}
