/*
 * The five head poses that FaceTracker tells apart, with STRAIGHT meaning none.
 */
package obdeno.basemlkit.mlkit.point

enum class Direction {
    LEFT,
    RIGHT,
    UP,
    DOWN,
    STRAIGHT
}
