// Makes each narrator mark of the hadith text (<span class="rawy" data-id="N">name</span>) tappable:
// a tap hands its name and id to the app's bridge (onClickInterface, HadithFragment.JSInterface),
// and each mark is coloured by the grade the bridge gives for its id, as HadithUtility.getColor does.
function rawyColour(rotba) {
    var has = function () {
        for (var i = 0; i < arguments.length; i++)
            if (rotba.indexOf(arguments[i]) >= 0) return true;
        return false;
    };
    if (has('ثقة')) return '#004f00';
    if (has('صدوق')) return '#009F00';
    if (has('مقبول')) return '#00d122';
    if (has('ضعيف')) return '#002BBE';
    if (has('متهم', 'بالكذب', 'بالوضع', 'كذاب')) return '#BE000E';
    if (has('متروك', 'منكر')) return '#BEB900';
    if (has('صحابي')) return '#000000';
    if (has('مجهول')) return '#BEBDBD';
    return '#3A8789';
}

$(function () {
    $('.rawy').each(function () {
        var mark = $(this);
        var id = String(mark.data('id'));
        mark.css('color', rawyColour(onClickInterface.getRawyRotba(id)));
        mark.on('click', function () {
            onClickInterface.setOnClick(mark.text(), id);
        });
    });
});
