/*
 * String role codes for manager users: indoor staff, salesman, boss.
 */
package rs.dhb.manager.home.model

object ManagerRose {
    const val INDOORWORK = "indoorwork"//内勤
    const val SALESMAN = "salesman"//业务员
    const val BOSS = "boss"//老板
}
