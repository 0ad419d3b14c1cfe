package net.solvetra.jiaba.model;

import net.solvetra.jiaba.model.person.UserBaseInfo;

/**
 * The basic user record of a login reply under the name UserResult uses; UserBaseInfo holds it.
 */
public class UserInfo extends UserBaseInfo {
}
