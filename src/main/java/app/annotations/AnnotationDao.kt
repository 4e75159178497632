/*
 * Room DAO interface for annotations; it declares no query methods.
 */
package app.annotations

import androidx.room.Dao

@Dao
interface AnnotationDao {}
