/*
 * Holds the function that the repository's lazy holder runs once to create the single
 * CourseRepository, through its marker constructor.
 */
package com.evvavo.shap.for_.you.data;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * 创建课程仓库单例
 */
final class CourseRepositoryInitializer extends Lambda<CourseRepository> implements Function0<CourseRepository> {
    public static final CourseRepositoryInitializer INSTANCE = new CourseRepositoryInitializer();

    CourseRepositoryInitializer() {
        super(0);
    }

    @Override
    public final CourseRepository invoke() {
        return new CourseRepository(null);
    }
}
