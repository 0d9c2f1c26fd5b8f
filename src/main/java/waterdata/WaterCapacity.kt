package waterdata

/**
 * One cup size offered on the water settings screen: a preset (kind 1) or the user's own cup
 * (kind 2), its volume in unit (0 ml, 1 oz), whether it is the selected cup (selected 1), and a
 * lock state (1 locked, 2 unlocked by choosing it, 0 never locked).
 */
class WaterCapacity @JvmOverloads constructor(
    var id: Long,
    var volume: Int,
    var unit: Int,
    var kind: Int,
    var selected: Int,
    var time: Long,
    var createTime: Long = time,
    var lockState: Int = 0
) {
    val isLocked: Boolean
        get() = lockState == 1
}
