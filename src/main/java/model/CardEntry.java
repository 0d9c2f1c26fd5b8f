package model;

/**
 * One entry shown on an ad-list card (ActionCardItem holds a list of them, ImageCardItem one). The
 * cards only carry it; no member of it is read yet.
 */
public class CardEntry {
}
