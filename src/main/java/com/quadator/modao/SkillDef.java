/*
 * Record of a skill's id, name and two description texts.
 */
package com.quadator.modao;

class SkillDef
{
	String name;
	String desc;
	String desc2;
	short id;
}
