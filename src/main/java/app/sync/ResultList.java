package app.sync;

import java.util.ArrayList;

/**
 * The items collected from several blocks.
 */
class ResultList extends ArrayList {
}
