/*
 * Picks related workouts from the modules that ExploreManager returns. recommendWorkouts matches
 * on level band, body part, workout type or tag level. recommendByParts gathers the workouts of
 * ordinary modules and keeps those whose tag level is in the requested list. Both shuffle their
 * candidates, keep at most four and return a Gson copy. findUnfinishedCourses returns the course
 * modules, ids 380 to 396, that contain a workout with the given workout's id. Each call reads the
 * modules again, and no state is kept between calls.
 */
package com.evvavo.shap.for_.you.data;

import android.content.Context;

import app.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import com.google.gson.Gson;
import com.zjlib.workouthelper.utils.ParameterizedTypeImpl;

import explore.ExploreManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import workout.WorkoutData2;
import workout.WorkoutListData;

/**
 * 练习推荐
 * 根据给定的练习推荐相关的其他练习
 */
public final class WorkoutRecommender {
    public static final WorkoutRecommender INSTANCE = new WorkoutRecommender();

    private WorkoutRecommender() {}

    /**
     * 推荐相关练习
     * @param context 上下文
     * @param currentWorkout 参考的练习
     * @return 推荐的练习列表
     */
    public final List<WorkoutData2> recommendWorkouts(Context context, WorkoutData2 currentWorkout) {
        Object copy;
        // The Kotlin intrinsics throw a NullPointerException that names the parameter when a null
        // is passed.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(currentWorkout, "workoutData");

        // 获取所有练习
        Collection modules = ExploreManager.getModules(context, MapsKt.emptyMap()).values();

        CollectionsKt.listOf(new Long[]{
            380L, 381L, 382L, 383L, 384L, 385L, 386L, 387L, 388L, 389L,
            390L, 391L, 392L, 393L, 394L, 395L, 396L
        });

        // Each module value is cast to WorkoutData2 and compared against the reference workout.
        List recommendedWorkouts = new ArrayList();
        for (Object element : modules) {
            // Taken together, the four clauses hold when both levels are below 7 or both are 7 or
            // more. For example, levels 3 and 5 pass, while levels 5 and 9 fail this test but can
            // still match on part, type or tag level.
            WorkoutData2 workout = (WorkoutData2) element;
            // 两个练习的等级是否处于同一区间
            boolean isSameGroup = currentWorkout.getLevel() <= 2 && workout.getLevel() <= 2
                || currentWorkout.getLevel() < 7 && workout.getLevel() < 7
                || currentWorkout.getLevel() >= 7 && workout.getLevel() >= 7
                || currentWorkout.getLevel() > 15 && workout.getLevel() > 15;

            boolean shouldInclude;
            // A workout is never recommended alongside itself. Any one of the four similarities is
            // enough to include it.
            if (workout.getId() != currentWorkout.getId()) {
                if (isSameGroup || workout.getPart() == currentWorkout.getPart() ||
                    workout.getWorkoutType() == currentWorkout.getWorkoutType() ||
                    WorkoutCatalog.INSTANCE.toLevel(workout.getTag()) == WorkoutCatalog.INSTANCE.toLevel(currentWorkout.getTag())) {

                    shouldInclude = true;
                } else {
                    shouldInclude = false;
                }
            } else {
                shouldInclude = false;
            }

            if (shouldInclude) {
                recommendedWorkouts.add(element);
            }
        }

        // 最多取4个推荐
        List shuffled = kotlin.collections.CollectionsKt.shuffled(recommendedWorkouts);
        // Shuffles the candidates and takes at most four. With 10 candidates you get 4 random
        // ones, with 2 you get both, and with none you get an empty list.
        List result = shuffled.subList(0, Math.min(4, recommendedWorkouts.size()));

        // 通过 Gson 序列化做深拷贝
        try {
            Gson gson = new Gson();
            // Serialising to JSON and reading back gives the caller new objects rather than the
            // module's own instances.
            copy = gson.fromJson(gson.toJson(result), new ParameterizedTypeImpl(WorkoutData2.class));
            Intrinsics.checkExpressionValueIsNotNull(copy, "gson.fromJson<List<T>>(j\u2026dTypeImpl(T::class.java))");
        } catch (Throwable ex) {
            // If serialisation throws, or the copy comes back null (which makes the not-null check
            // throw), the shuffled sublist is returned uncopied.
            copy = result;
        }

        return (List<WorkoutData2>) copy;
    }

    /**
     * 根据部位标签推荐练习
     * @param context 上下文
     * @param partTags 部位标签
     * @return 推荐的练习列表
     */
    public final List<WorkoutData2> recommendByParts(Context context, List<Integer> partTags) {
        Object copy;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(partTags, "partTags");

        WorkoutCatalog catalog = WorkoutCatalog.INSTANCE;

        // 课程ID列表
        List<Long> courseLists = CollectionsKt.listOf(new Long[]{
            380L, 381L, 382L, 383L, 384L, 385L, 386L, 387L, 388L, 389L,
            390L, 391L, 392L, 393L, 394L, 395L, 396L
        });

        // 获取所有模块
        Collection modules = ExploreManager.getModulesWithStates(
            context,
            ExploreManager.getModules(context, MapsKt.emptyMap()),
            MapsKt.emptyMap()
        ).values();

        // 过滤掉特殊练习和课程
        List validModules = new ArrayList();
        // Drops modules that the catalog reports as special and modules whose id is one of the
        // course ids 380 to 396.
        for (Object element : modules) {
            WorkoutListData module = (WorkoutListData) element;
            boolean shouldInclude = !catalog.isSpecialWorkout(module.id) &&
                !courseLists.contains(Long.valueOf(module.id));
            if (shouldInclude) {
                validModules.add(element);
            }
        }

        // 获取所有练习数据
        List allWorkouts = new ArrayList();
        Iterator modulesIterator = validModules.iterator();
        while (modulesIterator.hasNext()) {
            WorkoutListData module = (WorkoutListData) modulesIterator.next();
            List workouts = module.workoutDataList;
            Intrinsics.checkNotNullExpressionValue(workouts, "it.workoutDataList");
            // Collects the workouts of the remaining modules into one list, in module order.
            CollectionsKt.addAll(allWorkouts, workouts);
        }

        // 根据部位标签过滤
        List filteredWorkouts = new ArrayList();
        Iterator workoutsIterator = allWorkouts.iterator();
        while (workoutsIterator.hasNext()) {
            WorkoutData2 workout = (WorkoutData2) workoutsIterator.next();
            // Keeps a workout when the value that WorkoutCatalog.toLevel gives for its tag appears
            // in partTags. An empty partTags list therefore yields no recommendations.
            if (partTags.contains(catalog.toLevel(workout.getTag()))) {
                filteredWorkouts.add(workout);
            }
        }

        // 最多取4个推荐
        List shuffled = kotlin.collections.CollectionsKt.shuffled(filteredWorkouts);
        // Same rule as the other recommender: shuffle, take at most four, then copy through Gson
        // below.
        List result = shuffled.subList(0, Math.min(4, filteredWorkouts.size()));

        try {
            Gson gson = new Gson();
            copy = gson.fromJson(gson.toJson(result), new ParameterizedTypeImpl(WorkoutData2.class));
            Intrinsics.checkExpressionValueIsNotNull(copy, "gson.fromJson<List<T>>(j\u2026dTypeImpl(T::class.java))");
        } catch (Throwable ex) {
            copy = result;
        }

        return (List<WorkoutData2>) copy;
    }

    /**
     * 查找包含指定练习的课程
     * @param context 上下文
     * @param finishedWorkout 指定的练习
     * @return 包含该练习的课程列表
     */
    public final List<WorkoutListData> findUnfinishedCourses(Context context, WorkoutData2 finishedWorkout) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(finishedWorkout, "workoutData");

        // 课程ID列表
        List<Long> courseIds = CollectionsKt.listOf(new Long[]{
            380L, 381L, 382L, 383L, 384L, 385L, 386L, 387L, 388L, 389L,
            390L, 391L, 392L, 393L, 394L, 395L, 396L
        });

        // 获取所有模块
        Collection modules = ExploreManager.getModulesWithStates(
            context,
            ExploreManager.getModules(context, MapsKt.emptyMap()),
            MapsKt.emptyMap()
        ).values();

        List matchedCourses = new ArrayList();
        for (Object element : modules) {
            WorkoutListData module = (WorkoutListData) element;
            boolean containsWorkout = false;

            // Only course modules are searched. Any other module is never returned, even if it
            // contains the workout.
            if (courseIds.contains(module.id)) {
                List<WorkoutData2> workouts = module.workoutDataList;
                Intrinsics.checkNotNullExpressionValue(workouts, "it.workoutDataList");

                // 课程中是否有与指定练习相同 id 的练习
                if (!(workouts instanceof Collection) || !workouts.isEmpty()) {
                    Iterator<WorkoutData2> iterator = workouts.iterator();
                    while (iterator.hasNext()) {
                        // Matching is by workout id only. One match is enough to include the
                        // module, so each module appears at most once.
                        if (iterator.next().getId() == finishedWorkout.getId()) {
                            containsWorkout = true;
                            break;
                        }
                    }
                }
            }

            if (containsWorkout) {
                matchedCourses.add(element);
            }
        }

        // Modules keep the order of the map's values. The result is empty when no course contains
        // the workout.
        return matchedCourses;
    }
}
