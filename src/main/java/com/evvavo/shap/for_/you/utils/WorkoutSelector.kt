/*
 * Picks replacement exercises for a given action and wraps them into WorkoutVo objects.
 * loadCompatibleExercises loads the exercise map and uses collectCompatible to keep each entry
 * that isConflicting does not reject. It then trims that set: stretches are cut to five random
 * ones, and other exercises to at most one random pick per level "1" to "4". buildWorkout turns
 * the result into an action list sorted by level, while mergeIntoWorkout appends new actions after
 * an existing workout's list. Exercise and frame maps are trimmed in place, and each !! frame
 * lookup needs an ActionFrames entry for every kept id.
 */
package com.evvavo.shap.for_.you.utils

import appcontext.AppContextHolder as ResourceConfig
import com.zjlib.workouthelper.vo.ActionFrames
import com.zjlib.workouthelper.vo.WorkoutVo
import com.google.gson.Gson
import com.zj.lib.guidetips.ExerciseVo
import com.zjlib.workouthelper.utils.ParameterizedTypeImpl
import com.zjlib.workouthelper.vo.ActionListVo
import java.util.Collections
import java.util.LinkedList
import kotlin.random.Random
import workout.WorkoutManager

/**
 * Holds the exercise map from the latest loadCompatibleExercises call, which reads it back
 * straight away.
 */
private var exerciseCache: HashMap<Int, ExerciseVo>? = null

private fun loadCompatibleExercises(
    currentActionId: Int
): Pair<HashMap<Int, ExerciseVo>, HashMap<Int, ActionFrames>> {
    val exercises =
        HashMap(WorkoutManager.getInstance().getExerciseMap(ResourceConfig.context))
    exerciseCache = exercises

    // If currentActionId is absent, currentVo is null, collectCompatible adds nothing, and the !!
    // at the isStretch check throws NullPointerException.
    val currentVo = exercises!![currentActionId]

    val matchedExerciseVoMap = HashMap<Int, ExerciseVo>()
    val matchedActionFrames = HashMap<Int, ActionFrames>()


    collectCompatible(currentVo, exerciseCache!!, matchedExerciseVoMap, matchedActionFrames)

    // isConflicting has already made every match share currentVo's isStretch value, so the whole
    // set is trimmed by one rule.
    if (currentVo!!.isStretch) {
        keepRandomStretches(matchedExerciseVoMap, matchedActionFrames)
    } else {
        selectOneFromEachLevel(matchedExerciseVoMap, matchedActionFrames)
    }

    return Pair(matchedExerciseVoMap, matchedActionFrames)
}

fun collectCompatible(
    replacedExercise: ExerciseVo?,
    allExerciseVoMap: HashMap<Int, ExerciseVo>,
    matchedExerciseVoMap: HashMap<Int, ExerciseVo>,
    matchedActionFrames: HashMap<Int, ActionFrames>
) {
    // Stored values come from these freshly loaded maps, not from allExerciseVoMap; every matched
    // key must exist in both, or the !! below throws.
    val resourceExerciseVoMap =
        HashMap(WorkoutManager.getInstance().getExerciseMap(ResourceConfig.context))

    val resourceActionMap =
        HashMap(WorkoutManager.getInstance().getActionMaps(ResourceConfig.context))


    replacedExercise?.let { replacedVo ->

        for (key in allExerciseVoMap.keys) {
            // isConflicting returns true to exclude a candidate, so only candidates that pass
            // every rule are copied.
            if (isConflicting(allExerciseVoMap[key], replacedVo)) continue
            matchedExerciseVoMap[key] = resourceExerciseVoMap[key]!!
            matchedActionFrames[key] = resourceActionMap[key]!!
        }
    }
}

/**
 * Muscles are dash-separated tokens compared exactly; e.g. "chest-arm" and "arm-back" share "arm"
 * and return true, while an empty muscle string splits to a single empty token.
 */
fun sharesMuscle(e: ExerciseVo, replacedExercise: ExerciseVo): Boolean {
    val muscles1 = e.muscle.split("-")
    val muscles2 = replacedExercise.muscle.split("-")
    for (m1 in muscles1) {
        for (m2 in muscles2) {
            if (m1 == m2) return true
        }
    }
    return false
}

fun buildWorkout(
    planId: Long,
    currentActionId: Int
): WorkoutVo {
    val compatibleExercises = loadCompatibleExercises(currentActionId)

    val filteredMap = compatibleExercises.first
    val matchedActionFrames = compatibleExercises.second

    val actionListVoList: MutableList<ActionListVo> = mutableListOf()

    val exerciseVoList = filteredMap.values.toList()

    for (exerciseVo in exerciseVoList) {
        actionListVoList.add(
            ExerciseActionHelper.companion.toActionListVo(exerciseVo, planId)
        )
    }

    if (actionListVoList.size > 1) {
        // Ordered by getLevelValue of each action's levelId; a missing exercise or a null levelId
        // throws at the !!.
        actionListVoList.sortBy { actionListVo ->
            ExerciseActionHelper.companion.getLevelValue(filteredMap[actionListVo.actionId]?.levelId!!)
        }
    }

    val d = 100000L
    return WorkoutVo(d, actionListVoList, matchedActionFrames, filteredMap)
}

fun mergeIntoWorkout(
    filteredExerciseVoMap: HashMap<Int, ExerciseVo>,
    planId: Long,
    filteredActionFrames: HashMap<Int, ActionFrames>,
    srcWorkoutVo: WorkoutVo?
): WorkoutVo {
    // srcWorkoutVo must be non-null; its actions stay first and in their order.
    val srcActionListVoList = srcWorkoutVo!!.dataList

    val srcCount = srcActionListVoList.size

    var targetMap: List<ExerciseVo> = filteredExerciseVoMap.values.toList()

    try {
        val gson = Gson()
        // A Gson round trip yields new ExerciseVo objects, so the list sorted and converted below
        // shares no instances with filteredExerciseVoMap.
        val json = gson.toJson(targetMap)
        val typeExerciseVoList = ParameterizedTypeImpl(ExerciseVo::class.java)
        val map = gson.fromJson<List<ExerciseVo>>(json, typeExerciseVoList)
        targetMap = map
    } catch (t: Throwable) {
        // the copy failed; the uncopied list is used
    }

    val combinedActionListVoList: MutableList<ActionListVo> = mutableListOf()

    combinedActionListVoList.addAll(srcActionListVoList)

    // New actions are appended in name order, e.g. "Arm Curl" before "Squat".
    val targetMapSorted = targetMap.sortedBy { it.name }


    for (exerciseVo in targetMapSorted) {
        val newActionListVo = ExerciseActionHelper.companion.toActionListVo(exerciseVo, planId)


        // isExisting stays true only when none of the first srcCount entries, which are the source
        // actions, has the same actionId, and only then is the action appended.
        var isExisting = true

        for (i in 0 until srcCount) {
            if (newActionListVo.actionId == combinedActionListVoList[i].actionId) {
                isExisting = false
                break
            }
        }

        if (isExisting) {
            combinedActionListVoList.add(newActionListVo)
        }
    }

    val d = 100000L
    // The caller's maps are passed as given, not the copied list.
    return WorkoutVo(
        d,
        combinedActionListVoList,
        filteredActionFrames,
        filteredExerciseVoMap
    )
}

private fun isConflicting(
    vo: ExerciseVo?, replacedExercise: ExerciseVo
): Boolean {
    // Returns true to reject vo. Checks run in this order: missing name or introduce, same id or
    // name, mismatched side prefix, different stretch flag, no shared muscle.
    if (vo?.name.isNullOrEmpty() || vo?.introduce.isNullOrEmpty()) return true
    if (vo!!.id == replacedExercise.id) return true
    if (vo.name == replacedExercise.name) return true
    // A LEFT or RIGHT candidate needs replacedExercise to carry the same prefix, and an unprefixed
    // candidate needs an unprefixed replacedExercise; e.g. "LEFT LUNGE" as a replacement for
    // "RIGHT LUNGE" is rejected.
    if (vo.name.startsWith("LEFT") && !replacedExercise.name.startsWith("LEFT")) return true
    if (vo.name.startsWith("RIGHT") && !replacedExercise.name.startsWith("RIGHT")) return true
    if (!(vo.name.startsWith("LEFT") || vo.name.startsWith("RIGHT")) && (replacedExercise.name.startsWith(
            "RIGHT"
        ) || replacedExercise.name.startsWith("LEFT"))
    ) return true
    if (vo.isStretch != replacedExercise.isStretch) return true
    if (!sharesMuscle(vo, replacedExercise)) return true

    return false
}


fun pickRandomByLevel(
    levelId: String,
    resourceExerciseVoMap: HashMap<Int, ExerciseVo>,
    resourceActionMap: HashMap<Int, ActionFrames>,
    resultExerciseMap: HashMap<Int, ExerciseVo>,
    resultActionMap: HashMap<Int, ActionFrames>
) {
    // Gathers each candidate whose levelId equals levelId exactly, then adds one chosen uniformly
    // at random; with no match nothing is added.
    val list = LinkedList<ExerciseVo>()
    for (entry in resourceExerciseVoMap) {
        if (entry.value.levelId == levelId) list.add(entry.value)
    }
    val listSize = list.size
    if (listSize > 0) {
        val listIndex = Random.nextInt(listSize)
        val actionId = list[listIndex].id
        resultExerciseMap[actionId] = list[listIndex]
        // Frames must exist for the chosen id, or !! throws.
        resultActionMap[actionId] = resourceActionMap[actionId]!!
    }


}

fun keepRandomStretches(
    filteredExerciseVoMap: HashMap<Int, ExerciseVo>,
    filteredActionFrames: HashMap<Int, ActionFrames>
) {

    val whatISee = filteredExerciseVoMap.keys.size
    // Four or fewer matches are kept unchanged.
    if (whatISee <= 4) return

    val tempMap = HashMap<Int, ExerciseVo>()
    val tempFilteredActionFrames = HashMap<Int, ActionFrames>()

    val list = filteredExerciseVoMap.values.toList()

    val loopTill = 5


    // Each of the first five slots is swapped with a random position anywhere in the list, and
    // swaps only reorder, so those five slots end up holding five distinct exercises.
    for (index in 0 until loopTill) {
        Collections.swap(
            list, index, Random.nextInt(whatISee)
        )
    }

    for (index in 0 until loopTill) {
        val actionId = list[index].id
        tempMap[actionId] = list[index]
        tempFilteredActionFrames[actionId] = filteredActionFrames[actionId]!!
    }

    // The maps are cleared and refilled rather than reassigned, so the caller's references see the
    // trimmed set.
    filteredExerciseVoMap.clear()
    filteredExerciseVoMap.putAll(tempMap)

    filteredActionFrames.clear()
    filteredActionFrames.putAll(tempFilteredActionFrames)
}

fun selectOneFromEachLevel(
    filteredExerciseVoMap: HashMap<Int, ExerciseVo>,
    filteredActionFrames: HashMap<Int, ActionFrames>
) {

    val tempMap = HashMap<Int, ExerciseVo>()
    val tempFilteredActionFrames = HashMap<Int, ActionFrames>()

    // One pick per level yields at most four exercises; a level with no matches is skipped, and
    // exercises with any other levelId are dropped.
    pickRandomByLevel("1", filteredExerciseVoMap, filteredActionFrames, tempMap, tempFilteredActionFrames)
    pickRandomByLevel("2", filteredExerciseVoMap, filteredActionFrames, tempMap, tempFilteredActionFrames)
    pickRandomByLevel("3", filteredExerciseVoMap, filteredActionFrames, tempMap, tempFilteredActionFrames)
    pickRandomByLevel("4", filteredExerciseVoMap, filteredActionFrames, tempMap, tempFilteredActionFrames)

    filteredExerciseVoMap.clear()
    filteredExerciseVoMap.putAll(tempMap)

    filteredActionFrames.clear()
    filteredActionFrames.putAll(tempFilteredActionFrames)
}
