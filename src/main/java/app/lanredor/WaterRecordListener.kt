package app.lanredor

/** Set on DrinkModelCenter by a screen that follows the water records; nothing calls it yet. */
interface WaterRecordListener
