/*
 * Prints the influence weight max(0, (maxDistance - d) / maxDistance) for sample distances, with
 * maxDistance = 100 / influenceOfDistance, run twice to show where the weights fall to zero.
 */
package teltavo;

public class TestClass {

    protected static void calculateInfl(float[] distances, float influenceOfDistance) {
        float maxDistance = 100f * (1f / influenceOfDistance);

        for (float distance : distances) {
            // With influence 1, maxDistance is 100: distance 26 gives 0.74, while 100.2 or 110
            // gives 0.
            float influence = Math.max(0f, (maxDistance - distance) / maxDistance);

            System.out.println("distance: " + distance + ", influence: " + influence);
        }
        System.out.println();
    }

    public static void main(String[] args) {
        float[] distances = new float[] {5f, 26f, 45f, 50f, 50.1f, 50.3f, 55f };
        float influenceOfDistance = 1f;

        calculateInfl(distances, influenceOfDistance);

        distances = new float[] {10f, 52f, 90f, 100f, 100.2f, 100.6f, 110f };

        calculateInfl(distances, influenceOfDistance);
    }

}
