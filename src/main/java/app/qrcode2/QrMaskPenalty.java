/*
 * Scores a QR module matrix, where 1 is a dark module, with penalty rules used to pick between
 * masks. There are four scores: runs of five or more same-colored modules in rows and columns, 2×2
 * same-colored blocks, finder-like 1011101 sequences with a light margin, and how far the share of
 * dark modules strays from half. All read the matrix through getMatrix, getWidth and getHeight and
 * index it as [row][column]. maskConditionMet picks which modules a mask pattern from 0 to 7
 * flips, and isRowClear and isColumnClear are the range checks used by the finder rule.
 */
package app.qrcode2;

public abstract class QrMaskPenalty {
    // 行列中连续同色模块的总惩罚
    public static int totalRunPenalty(QrMatrix matrix) {
        return runPenalty(matrix, true) + runPenalty(matrix, false);
    }

    // 行或列中连续5个及以上同色模块的惩罚
    public static int runPenalty(QrMatrix matrix, boolean horizontal) {
        // For columns the two sizes swap, so the outer loop walks columns and the inner loop walks
        // down each one.
        int height = horizontal ? matrix.getHeight() : matrix.getWidth();
        int width = horizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] matrixData = matrix.getMatrix();

        int punish = 0;
        for (int i = 0; i < height; i++) {
            // -1 makes the first module start a new run, as long as modules hold only 0 or 1.
            byte preColor = -1;
            byte curColor;
            int sameCount = 0;
            for (int j = 0; j < width; j++) {
                curColor = horizontal ? matrixData[i][j] : matrixData[j][i];
                if (curColor == preColor) {
                    sameCount++;
                    continue;
                }
                // 累计值大于阈值，进行惩罚
                if (sameCount >= 5) {
                    punish += sameCount - 2;
                }
                sameCount = 1;
                preColor = curColor;
            }
            // Scores a run that reaches the end of the line, which the loop above never closes.
            if (sameCount >= 5) {
                punish += sameCount - 2;
            }
        }
        return punish;
    }

    // 2*2且具有相同颜色的模块块的惩罚，并使用3的倍数来计算惩罚
    public static int blockPenalty(QrMatrix matrix) {
        byte[][] matrixData = matrix.getMatrix();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int punish = 0;
        // Each 2×2 square with four equal modules counts once, and overlapping squares count
        // separately, so a 3×3 solid block holds 4 squares and scores 12.
        for (int i = 0; i < height - 1; i++) {
            byte[] rowContent = matrixData[i];
            for (int j = 0; j < width - 1; j++) {
                byte pixel = rowContent[j];
                if (pixel == rowContent[j + 1]) {
                    byte[] nextRowContent = matrixData[i + 1];
                    if (pixel == nextRowContent[j]
                            && pixel == nextRowContent[j + 1]) {
                        punish += 1;
                    }
                }
            }
        }
        return punish * 3;
    }

    // 二维码中查找探测器模式，找到后进行惩罚
    public static int finderPatternPenalty(QrMatrix matrix) {
        byte[][] matrixData = matrix.getMatrix();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int punish = 0;


        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // 匹配1011101模式，且至少一端的四个模块不为1
                byte[] rowContent = matrixData[i];
                // The pattern needs seven modules, so j+6 must stay inside the row.
                int leftMatchedPos = j + 6;
                if (leftMatchedPos < width) {
                    if (rowContent[j] == 1
                            && rowContent[j + 1] == 0
                            && rowContent[j + 2] == 1
                            && rowContent[j + 3] == 1
                            && rowContent[j + 4] == 1
                            && rowContent[j + 5] == 0
                            && rowContent[leftMatchedPos] == 1
                            && (isRowClear(rowContent, j - 4, j)
                            || isRowClear(rowContent, j + 7, j + 11))) {
                        punish += 1;
                    }
                }
                // Same test down column j, starting at row i.
                int bottomMatchedPos = i + 6;
                if (bottomMatchedPos < height) {
                    if (matrixData[i][j] == 1
                            && matrixData[i + 1][j] == 0
                            && matrixData[i + 2][j] == 1
                            && matrixData[i + 3][j] == 1
                            && matrixData[i + 4][j] == 1
                            && matrixData[i + 5][j] == 0
                            && matrixData[bottomMatchedPos][j] == 1
                            && (isColumnClear(matrixData, j, i - 4, i)
                            || isColumnClear(matrixData, j, i + 7, i + 11))) {
                        punish += 1;
                    }
                }
            }
        }
        // Each match, horizontal or vertical, costs 40.
        return punish * 40;
    }

    // 矩阵中值为1的模块比例的惩罚
    public static int balancePenalty(QrMatrix matrix) {
        byte[][] matrixData = matrix.getMatrix();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int sum = 0;
        for (int i = 0; i < height; i++) {
            byte[] rowContent = matrixData[i];
            for (int j = 0; j < width; j++) {
                if (rowContent[j] == 1) {
                    sum += 1;
                }
            }
        }
        int total = matrix.getHeight() * matrix.getWidth();
        // Integer division makes the deviation move in whole steps. For 100 modules with 60 dark:
        // |120−100|=20, then 20*10/100=2, then ×10 gives 20. A matrix exactly half dark scores 0.
        int punish = Math.abs((sum << 1) - total) * 10 / total * 10;

        return punish;
    }

    // 特定坐标点是否满足掩码条件
    public static boolean maskConditionMet(int mask, int x, int y) {
        int variable;
        switch (mask) {
            case 0:
                variable = (x + y) & 1;
                break;
            case 1:
                variable = y & 1;
                break;
            case 2:
                variable = x % 3;
                break;
            case 3:
                variable = (x + y) % 3;
                break;
            case 4:
                variable = ((y / 2) + (x / 3)) & 1;
                break;
            case 5:
                variable = (x * y) % 3 + ((x * y) & 1);
                break;
            case 6:
                variable = (((x * y) % 3) + ((x * y) & 1)) & 1;
                break;
            case 7:
                variable = (((x * y) % 3) + ((x + y) & 1)) & 1;
                break;
            default:
                throw new IllegalArgumentException(
                        "Invalid mask pattern: " + mask);
        }
        return variable == 0;
    }

    //字节数组的特定坐标范围内是否不含1
    public static boolean isRowClear(byte[] content, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, content.length);
        for (int j = start; j < end; j++) {
            if (content[j] == 1) {
                return false;
            }
        }
        return true;
    }

    //二维数组某一列的特定坐标范围内是否不含1
    public static boolean isColumnClear(byte[][] content, int column, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, content.length);
        for (int j = start; j < end; j++) {
            if (content[j][column] == 1) {
                return false;
            }
        }
        return true;
    }
}
