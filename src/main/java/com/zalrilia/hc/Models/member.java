package com.zalrilia.hc.Models;

/** A designation that a meeting member can hold: an id and a name, like {@link Re}. */
public class member extends Re {
}
